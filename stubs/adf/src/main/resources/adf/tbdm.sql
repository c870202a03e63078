-- Tables of the stand-ins for the vendor framework's registry and config services; run at start-up by DmTableInitializer.
CREATE TABLE IF NOT EXISTS tbdm_datasource (ds_key varchar(64) PRIMARY KEY, name varchar(200), ds_type int, url varchar(500),
    host varchar(200), port int, db_name varchar(100), db_schema varchar(100), user_name varchar(100), password varchar(200),
    remark varchar(500));
CREATE TABLE IF NOT EXISTS tbdm_dict (dict_key varchar(100) PRIMARY KEY, name varchar(200));
CREATE TABLE IF NOT EXISTS tbdm_dict_value (id varchar(64) PRIMARY KEY, dict_key varchar(100) NOT NULL, pid varchar(64),
    code varchar(100), name varchar(200), sort_no int);
CREATE TABLE IF NOT EXISTS tbdm_sysparam (group_key varchar(100), param_key varchar(100), param_value text, name varchar(200),
    sort_no int, PRIMARY KEY (group_key, param_key));
CREATE TABLE IF NOT EXISTS tbdm_geotemplate (id varchar(64) PRIMARY KEY, name varchar(200), remark varchar(500));
CREATE TABLE IF NOT EXISTS tbdm_geotemplate_dataset (id varchar(64) PRIMARY KEY, template_id varchar(64) NOT NULL,
    name varchar(200), source_name varchar(200), alias_name varchar(200), type int, sort_no int);
CREATE TABLE IF NOT EXISTS tbdm_geotemplate_field (id varchar(64) PRIMARY KEY, dataset_id varchar(64) NOT NULL,
    name varchar(200), alias_name varchar(200), field_type int, length int DEFAULT 0, scale int DEFAULT 0,
    nullable boolean DEFAULT true, default_value varchar(200), sort_no int);
CREATE TABLE IF NOT EXISTS tbdm_district_solution (id bigint PRIMARY KEY, name varchar(200));
CREATE TABLE IF NOT EXISTS tbdm_district_item (id bigint PRIMARY KEY, solution_id bigint NOT NULL, pid bigint, code varchar(50),
    name varchar(200), level int, geom_wkt text);
-- The graph database of entity coding (the Neo4j stand-in of stubs/services, Bolt, login off).
INSERT INTO tbdm_datasource (ds_key, name, ds_type, url, user_name, password)
    VALUES ('neo4j', 'neo4j', 3, 'bolt://127.0.0.1:7687', 'neo4j', 'neo4j') ON CONFLICT (ds_key) DO NOTHING;
