/*
 * Parameters for filling fields of input layers from a related table: relatedTableParam names the
 * table, and each LayerRelationship entry links one layer to it through a pair of match fields.
 */
package com.garralin.dgt.geodata.clean.attribute;

import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import lombok.Data;

import java.util.List;

@Data
public class FieldValueByRelatedTableParam  implements IToolParam {

  /**关联表信息*/
  private DataParam relatedTableParam;
  /**候选层相关信息*/
  private List<LayerRelationship> layerList;

  @Data
  public static class LayerRelationship{
    /**是否被选中 true被选中 false没被选中*/
    private Boolean checked;
    /**输入图层名称*/
    private String srcLayerName;
    /**输入层的匹配字段*/
    private String srcMatchField;
    /**关联表的匹配字段*/
    private String relatedMatchField;
    /**字段值对应关系*/
    private List<ValueField> valueFields;
  }

  /**
   * One mapping from a related-table field to a target field.
   */
  @Data
  public static class ValueField{
    /**待更新字段*/
    private String targetField;
    /**关联层字段*/
    private String relatedField;
  }
}
