-- The Z/M check reads no parameter of its own, but a check task builds one from the tool's param class.
UPDATE tbdgt_checktool SET param_class_name = 'com.garralin.dgt.check.tools.vector.ZmValueHandleParam'
WHERE id = 'VectorZmValueCheckTool' AND param_class_name IS NULL;
