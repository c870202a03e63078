-- dgt tables: tool registry, tasks, flows, extract schemes, check schemes/results, entity coding.
CREATE TABLE IF NOT EXISTS tbdgt_tool (
    id varchar(64) PRIMARY KEY,
    pid varchar(64),
    name varchar(255) NOT NULL,
    type int DEFAULT 1,
    class_name varchar(255),
    param_class_name varchar(255),
    enable smallint DEFAULT 1,
    can_flow smallint DEFAULT 0,
    sort_no int DEFAULT 0,
    description varchar(1000)
);

CREATE TABLE IF NOT EXISTS tbdgt_checktool (
    id varchar(64) PRIMARY KEY,
    pid varchar(64),
    name varchar(255) NOT NULL,
    type int DEFAULT 1,
    class_name varchar(255),
    param_class_name varchar(255),
    enable smallint DEFAULT 1,
    can_flow smallint DEFAULT 0,
    sort_no int DEFAULT 0,
    description varchar(1000)
);

CREATE TABLE IF NOT EXISTS tbdgt_toolflow (
    id varchar(64) PRIMARY KEY,
    name varchar(255),
    group_name varchar(255),
    tools text,
    category varchar(64),
    create_time timestamp DEFAULT now()
);

CREATE TABLE IF NOT EXISTS tbdgt_task (
    id varchar(64) PRIMARY KEY,
    name varchar(255),
    tool_id varchar(64),
    tool_name varchar(255),
    type int,
    params text,
    status int,
    result int,
    total_count bigint,
    success_count bigint,
    fail_count bigint,
    create_time timestamp,
    create_user varchar(64),
    start_time timestamp,
    end_time timestamp,
    fail_msg text,
    category varchar(64)
);
CREATE INDEX IF NOT EXISTS idx_tbdgt_task_type_status ON tbdgt_task (type, status, create_time);

CREATE TABLE IF NOT EXISTS tbdgt_taskitem (
    id varchar(64) PRIMARY KEY,
    task_id varchar(64) NOT NULL REFERENCES tbdgt_task (id) ON DELETE CASCADE,
    name varchar(512),
    status int,
    result int,
    priority int DEFAULT 0,
    fail_redo_times int DEFAULT 0,
    params text,
    start_time timestamp,
    end_time timestamp,
    fail_msg text
);
CREATE INDEX IF NOT EXISTS idx_tbdgt_taskitem_task ON tbdgt_taskitem (task_id, status);

-- sub-items are inserted before their item: no FK on task_item_id
CREATE TABLE IF NOT EXISTS tbdgt_tasksubitem (
    seq bigserial,
    id varchar(64) PRIMARY KEY,
    task_id varchar(64) REFERENCES tbdgt_task (id) ON DELETE CASCADE,
    task_item_id varchar(64),
    tool_id varchar(64),
    name varchar(255),
    status int,
    result int,
    params text,
    start_time timestamp,
    end_time timestamp
);
CREATE INDEX IF NOT EXISTS idx_tbdgt_tasksubitem_item ON tbdgt_tasksubitem (task_item_id);

-- item_id may be a sub-item id: no FK on it
CREATE TABLE IF NOT EXISTS tbdgt_tasklog (
    id bigserial PRIMARY KEY,
    task_id varchar(64) REFERENCES tbdgt_task (id) ON DELETE CASCADE,
    item_id varchar(64),
    tool_id varchar(64),
    level int,
    time timestamp,
    content text
);
CREATE INDEX IF NOT EXISTS idx_tbdgt_tasklog_item ON tbdgt_tasklog (item_id);

CREATE TABLE IF NOT EXISTS tbdgt_extractscheme (
    id varchar(64) PRIMARY KEY,
    name varchar(255),
    type varchar(64),
    layers text,
    create_time timestamp DEFAULT now()
);

CREATE TABLE IF NOT EXISTS tbdgt_checkscheme (
    id varchar(64) PRIMARY KEY,
    name varchar(255),
    group_name varchar(255),
    file_model_id varchar(64),
    category varchar(64),
    tools text,
    create_time timestamp DEFAULT now()
);

CREATE TABLE IF NOT EXISTS tbdgt_checkresult (
    seq bigserial,
    id varchar(64) PRIMARY KEY,
    task_id varchar(64) REFERENCES tbdgt_task (id) ON DELETE CASCADE,
    task_item_id varchar(64),
    tool_name varchar(255),
    data_name varchar(512),
    layer_name varchar(255),
    field_name varchar(255),
    passed smallint,
    result_type smallint,
    description text,
    check_time timestamp
);
CREATE INDEX IF NOT EXISTS idx_tbdgt_checkresult_task ON tbdgt_checkresult (task_id, task_item_id);

CREATE TABLE IF NOT EXISTS tbcode_entityclass (
    sort_no bigserial,
    id varchar(64) PRIMARY KEY,
    pid varchar(64) DEFAULT '',
    code varchar(64),
    name varchar(255),
    level int,
    special_datasets text
);
CREATE INDEX IF NOT EXISTS idx_tbcode_entityclass_code ON tbcode_entityclass (code);

CREATE TABLE IF NOT EXISTS tbcode_coderecord (
    dataset_id varchar(255) PRIMARY KEY,
    data_year varchar(16),
    biz_class_code varchar(64),
    previous_dataset_id varchar(255),
    previous_year varchar(16),
    coding_time timestamp
);
