/*
 * Declares static native functions in groups, each group named by a type prefix, and holds no Java
 * state of its own. Most groups follow one shape: new_X returns the address of a fresh native
 * object, X_member_set and X_member_get move one value across, X_Execute returns a boolean,
 * X_GetExecuteMessage returns a String, and delete_X takes a bare address. Functions without an
 * address parameter, such as the init flag, the option store and the TerranArea constants, read or
 * write one value shared across the whole process rather than one per object. The X_SWIGUpcast
 * functions near the end each map one address to another long for the types they name. Nothing
 * here checks an address, so any validation belongs to the callers.
 */
package com.garralin.atlas.ghpc;

/**
 * Static native entry points for the `com.garralin.atlas.ghpc` proxy classes. Each method binds by
 * name to a function in the native library, so that library must be loaded before any method here
 * runs; otherwise the first call throws `UnsatisfiedLinkError`. Renaming a method, or changing its
 * parameter list, breaks the binding unless the native side changes with it. Throughout this
 * class, a `long` paired with a proxy object (`jarg1`, `jarg1_`) is the raw native address of that
 * object. The proxy is passed alongside so the Java object stays reachable, and is not finalized,
 * while the native call uses the address.
 */
public class AtlasGhpcJNI {
  /**
   * Takes no address, so it writes a single process-wide flag rather than a per-object member;
   * every caller that reads it through atlashpcIsInit_get sees the same value.
   */
  public final static native void atlashpcIsInit_set(boolean value);
  public final static native boolean atlashpcIsInit_get();
  /**
   * Takes no arguments and returns a boolean, so its result is the only signal the Java side gets
   * about whether the setup it performs succeeded; it shares no Java state with the flag accessors
   * above.
   */
  public final static native boolean InitAtlasHPC();
  /**
   * These three each take one String and return one String, with all the conversion done natively;
   * because Java strings cross the boundary as Java strings, the caller never handles raw bytes
   * here.
   */
  public final static native String str_to_wstr(String jarg1);
  public final static native String gbkstr_to_utf8(String jarg1);
  public final static native String utf8str_to_gbk(String jarg1);
  /**
   * Takes two strings around a bare long; the long carries no paired proxy, so nothing in this
   * signature keeps a Java object reachable on its behalf.
   */
  public final static native void printfBeginExecuteInfo(String jarg1, long jarg2, String jarg3);
  /**
   * Takes a String, an int and two bare longs and returns nothing, so the Java side cannot tell
   * from this call whether anything was written.
   */
  public final static native void printfExecuteStatus(String jarg1, int jarg2, long jarg3, long jarg4);
  /**
   * Returns an int rather than void, so the native side can hand a status back to whoever invoked
   * it; the boolean is the last argument and must stay last for the binding to hold.
   */
  public final static native int ATLASHPCTermProgress(long jarg1, double jarg2, String jarg3, boolean jarg4);
  /**
   * Has no object address, so the value it stores is shared across the process; getOptions below
   * takes one String and returns a String, and nothing in this class ties the two calls together
   * in any order.
   */
  public final static native void setOptions(String jarg1, String jarg2);
  public final static native String getOptions(String jarg1);
  /**
   * The atlashpcvectorfunc group has an Execute, a message getter and a delete, but no new_
   * function of its own, so its addresses only come from elsewhere; the tool groups below are the
   * types that supply upcast addresses.
   */
  public final static native boolean atlashpcvectorfunc_Execute(long jarg1, atlashpcvectorfunc jarg1_);
  public final static native String atlashpcvectorfunc_GetExecuteMessage(long jarg1, atlashpcvectorfunc jarg1_);
  /**
   * Takes only the address, with no proxy alongside, so nothing keeps the Java object reachable
   * during this call; callers must not pass the same address to any accessor afterwards.
   */
  public final static native void delete_atlashpcvectorfunc(long jarg1);
  /**
   * Tolerance holds a double value and an int unit, each with a set and get pair bound to one
   * native object; the unit is an int here, so any meaning of its values lives natively.
   */
  public final static native void Tolerance_value_set(long jarg1, Tolerance jarg1_, double jarg2);
  public final static native double Tolerance_value_get(long jarg1, Tolerance jarg1_);
  public final static native void Tolerance_unit_set(long jarg1, Tolerance jarg1_, int jarg2);
  public final static native int Tolerance_unit_get(long jarg1, Tolerance jarg1_);
  /**
   * Returns the address of a new Tolerance with no arguments; that address is what the paired long
   * in the Tolerance accessors above expects, and what Intersect_tolerance_set takes below.
   */
  public final static native long new_Tolerance();
  public final static native void delete_Tolerance(long jarg1);
  /**
   * Execute takes the Append object's address and its proxy and returns a boolean; the text behind
   * that result comes back separately through Append_GetExecuteMessage on the same address.
   */
  public final static native boolean Append_Execute(long jarg1, Append jarg1_);
  /**
   * Returns a String read from the native object after a run; it takes the same address/proxy pair
   * as Execute, so both must refer to the same object for the message to match the run.
   */
  public final static native String Append_GetExecuteMessage(long jarg1, Append jarg1_);
  /**
   * Takes an int and a bare long with no proxy and no object address, so it runs without any
   * Append instance; the same int/long shape recurs as X_atlasmain for most tool groups below.
   */
  public final static native int Append_atlasmain(int jarg1, long jarg2);
  /**
   * inputs, target and schema_type are all Strings here, so any list or structure inside them is
   * parsed natively, not by Java.
   */
  public final static native void Append_inputs_set(long jarg1, Append jarg1_, String jarg2);
  public final static native String Append_inputs_get(long jarg1, Append jarg1_);
  public final static native void Append_target_set(long jarg1, Append jarg1_, String jarg2);
  public final static native String Append_target_get(long jarg1, Append jarg1_);
  public final static native void Append_schema_type_set(long jarg1, Append jarg1_, String jarg2);
  public final static native String Append_schema_type_get(long jarg1, Append jarg1_);
  /**
   * Returns the address of a new Append; the accessors above only work once a proxy holds this
   * address.
   */
  public final static native long new_Append();
  /**
   * Takes the bare address only; after it returns, that address should not reach any Append
   * accessor again.
   */
  public final static native void delete_Append(long jarg1);
  /**
   * CalculatingPolygonArea has the same Execute, message, atlasmain, member accessors, new and
   * delete layout as Append, with two String field-name members for the two area values it writes.
   */
  public final static native boolean CalculatingPolygonArea_Execute(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native String CalculatingPolygonArea_GetExecuteMessage(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native int CalculatingPolygonArea_atlasmain(int jarg1, long jarg2);
  public final static native void CalculatingPolygonArea_in_features_set(long jarg1, CalculatingPolygonArea jarg1_, String jarg2);
  public final static native String CalculatingPolygonArea_in_features_get(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native void CalculatingPolygonArea_out_features_set(long jarg1, CalculatingPolygonArea jarg1_, String jarg2);
  public final static native String CalculatingPolygonArea_out_features_get(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native void CalculatingPolygonArea_ellipsoid_area_field_set(long jarg1, CalculatingPolygonArea jarg1_, String jarg2);
  public final static native String CalculatingPolygonArea_ellipsoid_area_field_get(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native void CalculatingPolygonArea_graph_area_field_set(long jarg1, CalculatingPolygonArea jarg1_, String jarg2);
  public final static native String CalculatingPolygonArea_graph_area_field_get(long jarg1, CalculatingPolygonArea jarg1_);
  /**
   * isOverwrite and debuginfo are plain booleans stored on the native object; setting them here
   * changes only this one object, not the shared process state.
   */
  public final static native void CalculatingPolygonArea_isOverwrite_set(long jarg1, CalculatingPolygonArea jarg1_, boolean jarg2);
  public final static native boolean CalculatingPolygonArea_isOverwrite_get(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native void CalculatingPolygonArea_debuginfo_set(long jarg1, CalculatingPolygonArea jarg1_, boolean jarg2);
  public final static native boolean CalculatingPolygonArea_debuginfo_get(long jarg1, CalculatingPolygonArea jarg1_);
  public final static native long new_CalculatingPolygonArea();
  public final static native void delete_CalculatingPolygonArea(long jarg1);
  /**
   * CalculatingLineLength mirrors the polygon-area group with a single length_field String in
   * place of the two area fields; its accessors take CalculatingLineLength proxies, so the two
   * types cannot be mixed.
   */
  public final static native boolean CalculatingLineLength_Execute(long jarg1, CalculatingLineLength jarg1_);
  public final static native String CalculatingLineLength_GetExecuteMessage(long jarg1, CalculatingLineLength jarg1_);
  public final static native int CalculatingLineLength_atlasmain(int jarg1, long jarg2);
  public final static native void CalculatingLineLength_in_features_set(long jarg1, CalculatingLineLength jarg1_, String jarg2);
  public final static native String CalculatingLineLength_in_features_get(long jarg1, CalculatingLineLength jarg1_);
  public final static native void CalculatingLineLength_out_features_set(long jarg1, CalculatingLineLength jarg1_, String jarg2);
  public final static native String CalculatingLineLength_out_features_get(long jarg1, CalculatingLineLength jarg1_);
  public final static native void CalculatingLineLength_length_field_set(long jarg1, CalculatingLineLength jarg1_, String jarg2);
  public final static native String CalculatingLineLength_length_field_get(long jarg1, CalculatingLineLength jarg1_);
  public final static native void CalculatingLineLength_isOverwrite_set(long jarg1, CalculatingLineLength jarg1_, boolean jarg2);
  public final static native boolean CalculatingLineLength_isOverwrite_get(long jarg1, CalculatingLineLength jarg1_);
  public final static native void CalculatingLineLength_debuginfo_set(long jarg1, CalculatingLineLength jarg1_, boolean jarg2);
  public final static native boolean CalculatingLineLength_debuginfo_get(long jarg1, CalculatingLineLength jarg1_);
  public final static native long new_CalculatingLineLength();
  public final static native void delete_CalculatingLineLength(long jarg1);
  /**
   * Face_geom_set takes a bare long as the value, with no proxy beside it, so unlike
   * Face_parent_set below nothing here keeps a Java geometry object reachable while the address is
   * stored.
   */
  public final static native void Face_geom_set(long jarg1, Face jarg1_, long jarg2);
  public final static native long Face_geom_get(long jarg1, Face jarg1_);
  public final static native void Face_env_set(long jarg1, Face jarg1_, long jarg2);
  public final static native long Face_env_get(long jarg1, Face jarg1_);
  /**
   * envarea is a double member read and written directly on the Face object, independent of the
   * geom and env addresses.
   */
  public final static native void Face_envarea_set(long jarg1, Face jarg1_, double jarg2);
  public final static native double Face_envarea_get(long jarg1, Face jarg1_);
  /**
   * The parent setter pairs its value address with a Face proxy, so the parent's Java object stays
   * reachable for the call; the getter hands back only a bare long, leaving any wrapping to the
   * caller.
   */
  public final static native void Face_parent_set(long jarg1, Face jarg1_, long jarg2, Face jarg2_);
  public final static native long Face_parent_get(long jarg1, Face jarg1_);
  /**
   * new_Face takes no arguments, so geom, env, envarea and parent all start at whatever the native
   * constructor gives them.
   */
  public final static native long new_Face();
  public final static native void delete_Face(long jarg1);
  /**
   * In the CheckVector group the constructor and destructor are declared before Execute; the
   * binding is by name, so declaration order here has no effect on behaviour.
   */
  public final static native long new_CheckVector();
  public final static native void delete_CheckVector(long jarg1);
  public final static native boolean CheckVector_Execute(long jarg1, CheckVector jarg1_);
  public final static native String CheckVector_GetExecuteMessage(long jarg1, CheckVector jarg1_);
  public final static native int CheckVector_atlasmain(int jarg1, long jarg2);
  public final static native void CheckVector_in_features_set(long jarg1, CheckVector jarg1_, String jarg2);
  public final static native String CheckVector_in_features_get(long jarg1, CheckVector jarg1_);
  public final static native void CheckVector_out_features_set(long jarg1, CheckVector jarg1_, String jarg2);
  public final static native String CheckVector_out_features_get(long jarg1, CheckVector jarg1_);
  /**
   * deal_type crosses as an int; which values it accepts is decided natively and is not checked on
   * the Java side.
   */
  public final static native void CheckVector_deal_type_set(long jarg1, CheckVector jarg1_, int jarg2);
  public final static native int CheckVector_deal_type_get(long jarg1, CheckVector jarg1_);
  public final static native void CheckVector_isOverwrite_set(long jarg1, CheckVector jarg1_, boolean jarg2);
  public final static native boolean CheckVector_isOverwrite_get(long jarg1, CheckVector jarg1_);
  public final static native void CheckVector_debuginfo_set(long jarg1, CheckVector jarg1_, boolean jarg2);
  public final static native boolean CheckVector_debuginfo_get(long jarg1, CheckVector jarg1_);
  /**
   * Clip keeps every member as a String, including cluster_tolerance, so a numeric tolerance must
   * be formatted as text before it is set and parsed back after it is read.
   */
  public final static native boolean Clip_Execute(long jarg1, Clip jarg1_);
  public final static native String Clip_GetExecuteMessage(long jarg1, Clip jarg1_);
  public final static native int Clip_atlasmain(int jarg1, long jarg2);
  public final static native void Clip_in_features_set(long jarg1, Clip jarg1_, String jarg2);
  public final static native String Clip_in_features_get(long jarg1, Clip jarg1_);
  public final static native void Clip_clip_features_set(long jarg1, Clip jarg1_, String jarg2);
  public final static native String Clip_clip_features_get(long jarg1, Clip jarg1_);
  public final static native void Clip_out_feature_class_set(long jarg1, Clip jarg1_, String jarg2);
  public final static native String Clip_out_feature_class_get(long jarg1, Clip jarg1_);
  public final static native void Clip_cluster_tolerance_set(long jarg1, Clip jarg1_, String jarg2);
  public final static native String Clip_cluster_tolerance_get(long jarg1, Clip jarg1_);
  public final static native long new_Clip();
  public final static native void delete_Clip(long jarg1);
  /**
   * DeleteIdentical's fields and cluster_tolerance are Strings like Clip's, so lists of fields and
   * numeric values are passed as text.
   */
  public final static native boolean DeleteIdentical_Execute(long jarg1, DeleteIdentical jarg1_);
  public final static native String DeleteIdentical_GetExecuteMessage(long jarg1, DeleteIdentical jarg1_);
  public final static native int DeleteIdentical_atlasmain(int jarg1, long jarg2);
  public final static native void DeleteIdentical_in_dataset_set(long jarg1, DeleteIdentical jarg1_, String jarg2);
  public final static native String DeleteIdentical_in_dataset_get(long jarg1, DeleteIdentical jarg1_);
  public final static native void DeleteIdentical_fields_set(long jarg1, DeleteIdentical jarg1_, String jarg2);
  public final static native String DeleteIdentical_fields_get(long jarg1, DeleteIdentical jarg1_);
  public final static native void DeleteIdentical_cluster_tolerance_set(long jarg1, DeleteIdentical jarg1_, String jarg2);
  public final static native String DeleteIdentical_cluster_tolerance_get(long jarg1, DeleteIdentical jarg1_);
  public final static native long new_DeleteIdentical();
  public final static native void delete_DeleteIdentical(long jarg1);
  /**
   * FeatureClassToFeatureClass carries six String members and two booleans; every setter takes the
   * object's address, its proxy and the value, in that order.
   */
  public final static native boolean FeatureClassToFeatureClass_Execute(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native String FeatureClassToFeatureClass_GetExecuteMessage(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native int FeatureClassToFeatureClass_atlasmain(int jarg1, long jarg2);
  public final static native void FeatureClassToFeatureClass_in_features_set(long jarg1, FeatureClassToFeatureClass jarg1_, String jarg2);
  public final static native String FeatureClassToFeatureClass_in_features_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native void FeatureClassToFeatureClass_out_path_set(long jarg1, FeatureClassToFeatureClass jarg1_, String jarg2);
  public final static native String FeatureClassToFeatureClass_out_path_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native void FeatureClassToFeatureClass_out_name_set(long jarg1, FeatureClassToFeatureClass jarg1_, String jarg2);
  public final static native String FeatureClassToFeatureClass_out_name_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native void FeatureClassToFeatureClass_where_clause_set(long jarg1, FeatureClassToFeatureClass jarg1_, String jarg2);
  public final static native String FeatureClassToFeatureClass_where_clause_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native void FeatureClassToFeatureClass_field_mapping_set(long jarg1, FeatureClassToFeatureClass jarg1_, String jarg2);
  public final static native String FeatureClassToFeatureClass_field_mapping_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  /**
   * outmassage is bound by this exact name, as in CalculateField_outmassage below, so it must stay
   * as written on both sides.
   */
  public final static native void FeatureClassToFeatureClass_outmassage_set(long jarg1, FeatureClassToFeatureClass jarg1_, String jarg2);
  public final static native String FeatureClassToFeatureClass_outmassage_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native void FeatureClassToFeatureClass_isOverwrite_set(long jarg1, FeatureClassToFeatureClass jarg1_, boolean jarg2);
  public final static native boolean FeatureClassToFeatureClass_isOverwrite_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  /**
   * out_multi_shapefile is a boolean member like isOverwrite, set per object.
   */
  public final static native void FeatureClassToFeatureClass_out_multi_shapefile_set(long jarg1, FeatureClassToFeatureClass jarg1_, boolean jarg2);
  public final static native boolean FeatureClassToFeatureClass_out_multi_shapefile_get(long jarg1, FeatureClassToFeatureClass jarg1_);
  public final static native long new_FeatureClassToFeatureClass();
  public final static native void delete_FeatureClassToFeatureClass(long jarg1);
  /**
   * Project takes its output coordinate system as a String, so whatever form it uses is only
   * parsed natively.
   */
  public final static native boolean Project_Execute(long jarg1, Project jarg1_);
  public final static native String Project_GetExecuteMessage(long jarg1, Project jarg1_);
  public final static native int Project_atlasmain(int jarg1, long jarg2);
  public final static native void Project_in_dataset_set(long jarg1, Project jarg1_, String jarg2);
  public final static native String Project_in_dataset_get(long jarg1, Project jarg1_);
  public final static native void Project_out_coor_system_set(long jarg1, Project jarg1_, String jarg2);
  public final static native String Project_out_coor_system_get(long jarg1, Project jarg1_);
  public final static native void Project_out_dataset_set(long jarg1, Project jarg1_, String jarg2);
  public final static native String Project_out_dataset_get(long jarg1, Project jarg1_);
  /**
   * write_all_at_once is a per-object boolean; Statistics below has a member of the same name, but
   * the two are bound separately and do not share storage.
   */
  public final static native void Project_write_all_at_once_set(long jarg1, Project jarg1_, boolean jarg2);
  public final static native boolean Project_write_all_at_once_get(long jarg1, Project jarg1_);
  public final static native long new_Project();
  public final static native void delete_Project(long jarg1);
  /**
   * VectorAttributeInfo exposes only in_features as a member; whatever Execute gathers comes back
   * to Java through GetExecuteMessage as a String.
   */
  public final static native boolean VectorAttributeInfo_Execute(long jarg1, VectorAttributeInfo jarg1_);
  public final static native String VectorAttributeInfo_GetExecuteMessage(long jarg1, VectorAttributeInfo jarg1_);
  public final static native int VectorAttributeInfo_atlasmain(int jarg1, long jarg2);
  public final static native void VectorAttributeInfo_in_features_set(long jarg1, VectorAttributeInfo jarg1_, String jarg2);
  public final static native String VectorAttributeInfo_in_features_get(long jarg1, VectorAttributeInfo jarg1_);
  public final static native long new_VectorAttributeInfo();
  public final static native void delete_VectorAttributeInfo(long jarg1);
  /**
   * Two constructors differ by the suffix: __SWIG_0 takes nothing and __SWIG_1 takes one String;
   * both return an address that delete_CalculateField frees.
   */
  public final static native long new_CalculateField__SWIG_0();
  public final static native long new_CalculateField__SWIG_1(String jarg1);
  public final static native void delete_CalculateField(long jarg1);
  public final static native boolean CalculateField_Execute(long jarg1, CalculateField jarg1_);
  public final static native String CalculateField_GetExecuteMessage(long jarg1, CalculateField jarg1_);
  /**
   * The three addField variants share the leading address, proxy and two Strings, then take three,
   * two or one trailing ints; the suffix alone picks which native overload runs.
   */
  public final static native boolean CalculateField_addField__SWIG_0(long jarg1, CalculateField jarg1_, String jarg2, String jarg3, int jarg4, int jarg5, int jarg6);
  public final static native boolean CalculateField_addField__SWIG_1(long jarg1, CalculateField jarg1_, String jarg2, String jarg3, int jarg4, int jarg5);
  public final static native boolean CalculateField_addField__SWIG_2(long jarg1, CalculateField jarg1_, String jarg2, String jarg3, int jarg4);
  /**
   * These three take no object address, so the state they test or set up is shared by every
   * CalculateField instance; EnvironIsInit reports it as a boolean.
   */
  public final static native boolean CalculateField_EnvironIsInit();
  /**
   * InitQGISEnviron takes a String, while DevInitQGISEnviron takes nothing; they are separate
   * native entry points, not overloads of one another.
   */
  public final static native void CalculateField_InitQGISEnviron(String jarg1);
  public final static native void CalculateField_DevInitQGISEnviron();
  public final static native int CalculateField_atlasmain(int jarg1, long jarg2);
  public final static native void CalculateField_in_table_set(long jarg1, CalculateField jarg1_, String jarg2);
  public final static native String CalculateField_in_table_get(long jarg1, CalculateField jarg1_);
  public final static native void CalculateField_expression_set(long jarg1, CalculateField jarg1_, String jarg2);
  public final static native String CalculateField_expression_get(long jarg1, CalculateField jarg1_);
  public final static native void CalculateField_field_set(long jarg1, CalculateField jarg1_, String jarg2);
  public final static native String CalculateField_field_get(long jarg1, CalculateField jarg1_);
  public final static native void CalculateField_code_block_set(long jarg1, CalculateField jarg1_, String jarg2);
  public final static native String CalculateField_code_block_get(long jarg1, CalculateField jarg1_);
  public final static native void CalculateField_outmassage_set(long jarg1, CalculateField jarg1_, String jarg2);
  public final static native String CalculateField_outmassage_get(long jarg1, CalculateField jarg1_);
  /**
   * outfieldType, outfieldWidth and outfieldPrecision are three independent int members; setting
   * one does not change the others from the Java side.
   */
  public final static native void CalculateField_outfieldType_set(long jarg1, CalculateField jarg1_, int jarg2);
  public final static native int CalculateField_outfieldType_get(long jarg1, CalculateField jarg1_);
  public final static native void CalculateField_outfieldWidth_set(long jarg1, CalculateField jarg1_, int jarg2);
  public final static native int CalculateField_outfieldWidth_get(long jarg1, CalculateField jarg1_);
  public final static native void CalculateField_outfieldPrecision_set(long jarg1, CalculateField jarg1_, int jarg2);
  public final static native int CalculateField_outfieldPrecision_get(long jarg1, CalculateField jarg1_);
  /**
   * m_qgis_install_path has no address argument, so it is one value for the whole process;
   * changing it affects every CalculateField, not just one.
   */
  public final static native void CalculateField_m_qgis_install_path_set(String jarg1);
  public final static native String CalculateField_m_qgis_install_path_get();
  /**
   * Statistics follows the tool layout with String members for tables and fields and two boolean
   * flags, all per object.
   */
  public final static native boolean Statistics_Execute(long jarg1, Statistics jarg1_);
  public final static native String Statistics_GetExecuteMessage(long jarg1, Statistics jarg1_);
  public final static native int Statistics_atlasmain(int jarg1, long jarg2);
  public final static native void Statistics_in_table_set(long jarg1, Statistics jarg1_, String jarg2);
  public final static native String Statistics_in_table_get(long jarg1, Statistics jarg1_);
  public final static native void Statistics_out_table_set(long jarg1, Statistics jarg1_, String jarg2);
  public final static native String Statistics_out_table_get(long jarg1, Statistics jarg1_);
  public final static native void Statistics_statistics_fields_set(long jarg1, Statistics jarg1_, String jarg2);
  public final static native String Statistics_statistics_fields_get(long jarg1, Statistics jarg1_);
  public final static native void Statistics_case_field_set(long jarg1, Statistics jarg1_, String jarg2);
  public final static native String Statistics_case_field_get(long jarg1, Statistics jarg1_);
  public final static native void Statistics_isOverwrite_set(long jarg1, Statistics jarg1_, boolean jarg2);
  public final static native boolean Statistics_isOverwrite_get(long jarg1, Statistics jarg1_);
  public final static native void Statistics_write_all_at_once_set(long jarg1, Statistics jarg1_, boolean jarg2);
  public final static native boolean Statistics_write_all_at_once_get(long jarg1, Statistics jarg1_);
  public final static native long new_Statistics();
  public final static native void delete_Statistics(long jarg1);
  /**
   * Intersect declares new and delete first, then Execute, message, atlasmain and its members; its
   * tolerance member is an object rather than a primitive.
   */
  public final static native long new_Intersect();
  public final static native void delete_Intersect(long jarg1);
  public final static native boolean Intersect_Execute(long jarg1, Intersect jarg1_);
  public final static native String Intersect_GetExecuteMessage(long jarg1, Intersect jarg1_);
  public final static native int Intersect_atlasmain(int jarg1, long jarg2);
  public final static native void Intersect_in_features_set(long jarg1, Intersect jarg1_, String jarg2);
  public final static native String Intersect_in_features_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_out_feature_class_set(long jarg1, Intersect jarg1_, String jarg2);
  public final static native String Intersect_out_feature_class_get(long jarg1, Intersect jarg1_);
  /**
   * out_fileds_suffix is bound by this exact spelling, so renaming it on the Java side alone
   * breaks the link.
   */
  public final static native void Intersect_out_fileds_suffix_set(long jarg1, Intersect jarg1_, String jarg2);
  public final static native String Intersect_out_fileds_suffix_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_output_type_set(long jarg1, Intersect jarg1_, String jarg2);
  public final static native String Intersect_output_type_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_join_attributes_set(long jarg1, Intersect jarg1_, String jarg2);
  public final static native String Intersect_join_attributes_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_cluster_tolerance_set(long jarg1, Intersect jarg1_, String jarg2);
  public final static native String Intersect_cluster_tolerance_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_IsOverwrite_set(long jarg1, Intersect jarg1_, boolean jarg2);
  public final static native boolean Intersect_IsOverwrite_get(long jarg1, Intersect jarg1_);
  /**
   * filter_area is a double held on the object, unlike cluster_tolerance just above, which is a
   * String.
   */
  public final static native void Intersect_filter_area_set(long jarg1, Intersect jarg1_, double jarg2);
  public final static native double Intersect_filter_area_get(long jarg1, Intersect jarg1_);
  /**
   * The setter takes the Tolerance address together with its proxy, so the Tolerance Java object
   * stays reachable while the native side copies or stores it.
   */
  public final static native void Intersect_tolerance_set(long jarg1, Intersect jarg1_, long jarg2, Tolerance jarg2_);
  /**
   * The getter returns only a bare long, with no proxy, so the caller gets an address it must wrap
   * itself and must not outlive the Intersect object it came from.
   */
  public final static native long Intersect_tolerance_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_debuginfo_set(long jarg1, Intersect jarg1_, boolean jarg2);
  public final static native boolean Intersect_debuginfo_get(long jarg1, Intersect jarg1_);
  /**
   * defaultUseSTRtree and toCreateIndex are separate booleans; setting one does not touch the
   * other.
   */
  public final static native void Intersect_defaultUseSTRtree_set(long jarg1, Intersect jarg1_, boolean jarg2);
  public final static native boolean Intersect_defaultUseSTRtree_get(long jarg1, Intersect jarg1_);
  public final static native void Intersect_toCreateIndex_set(long jarg1, Intersect jarg1_, boolean jarg2);
  public final static native boolean Intersect_toCreateIndex_get(long jarg1, Intersect jarg1_);
  /**
   * The Erase group declares new, delete, Execute, atlasmain and one String member,
   * erase_features; Erase_SWIGUpcast below also maps its address.
   */
  public final static native long new_Erase();
  public final static native void delete_Erase(long jarg1);
  public final static native boolean Erase_Execute(long jarg1, Erase jarg1_);
  public final static native int Erase_atlasmain(int jarg1, long jarg2);
  public final static native void Erase_erase_features_set(long jarg1, Erase jarg1_, String jarg2);
  public final static native String Erase_erase_features_get(long jarg1, Erase jarg1_);
  /**
   * Identity adds two String members, identity_features and relationship, to the same
   * construction, Execute and atlasmain entries.
   */
  public final static native long new_Identity();
  public final static native void delete_Identity(long jarg1);
  public final static native boolean Identity_Execute(long jarg1, Identity jarg1_);
  public final static native int Identity_atlasmain(int jarg1, long jarg2);
  public final static native void Identity_identity_features_set(long jarg1, Identity jarg1_, String jarg2);
  public final static native String Identity_identity_features_get(long jarg1, Identity jarg1_);
  public final static native void Identity_relationship_set(long jarg1, Identity jarg1_, String jarg2);
  public final static native String Identity_relationship_get(long jarg1, Identity jarg1_);
  /**
   * SymDiff, Union and Update each declare only new, delete, Execute and atlasmain here; each also
   * has its own _SWIGUpcast entry below.
   */
  public final static native long new_SymDiff();
  public final static native void delete_SymDiff(long jarg1);
  public final static native boolean SymDiff_Execute(long jarg1, SymDiff jarg1_);
  public final static native int SymDiff_atlasmain(int jarg1, long jarg2);
  public final static native long new_Union();
  public final static native void delete_Union(long jarg1);
  public final static native boolean Union_Execute(long jarg1, Union jarg1_);
  public final static native int Union_atlasmain(int jarg1, long jarg2);
  public final static native long new_Update();
  public final static native void delete_Update(long jarg1);
  public final static native boolean Update_Execute(long jarg1, Update jarg1_);
  public final static native int Update_atlasmain(int jarg1, long jarg2);
  /**
   * HPCEnvelope stores four doubles, MinX, MaxX, MinY and MaxY, with no check in this class that a
   * minimum stays below its maximum.
   */
  public final static native void HPCEnvelope_MinX_set(long jarg1, HPCEnvelope jarg1_, double jarg2);
  public final static native double HPCEnvelope_MinX_get(long jarg1, HPCEnvelope jarg1_);
  public final static native void HPCEnvelope_MaxX_set(long jarg1, HPCEnvelope jarg1_, double jarg2);
  public final static native double HPCEnvelope_MaxX_get(long jarg1, HPCEnvelope jarg1_);
  public final static native void HPCEnvelope_MinY_set(long jarg1, HPCEnvelope jarg1_, double jarg2);
  public final static native double HPCEnvelope_MinY_get(long jarg1, HPCEnvelope jarg1_);
  public final static native void HPCEnvelope_MaxY_set(long jarg1, HPCEnvelope jarg1_, double jarg2);
  public final static native double HPCEnvelope_MaxY_get(long jarg1, HPCEnvelope jarg1_);
  public final static native long new_HPCEnvelope();
  public final static native void delete_HPCEnvelope(long jarg1);
  /**
   * HPCField carries four separately stored members, an int, a long, a double and a String; each
   * has its own accessors, so writing one does not clear the others from the Java side.
   */
  public final static native void HPCField_Integer_set(long jarg1, HPCField jarg1_, int jarg2);
  public final static native int HPCField_Integer_get(long jarg1, HPCField jarg1_);
  /**
   * Integer64 crosses as a Java long, so values outside the int range survive the trip that
   * Integer would not allow.
   */
  public final static native void HPCField_Integer64_set(long jarg1, HPCField jarg1_, long jarg2);
  public final static native long HPCField_Integer64_get(long jarg1, HPCField jarg1_);
  public final static native void HPCField_Real_set(long jarg1, HPCField jarg1_, double jarg2);
  public final static native double HPCField_Real_get(long jarg1, HPCField jarg1_);
  public final static native void HPCField_String_set(long jarg1, HPCField jarg1_, String jarg2);
  public final static native String HPCField_String_get(long jarg1, HPCField jarg1_);
  public final static native long new_HPCField();
  public final static native void delete_HPCField(long jarg1);
  /**
   * delete_HPCDataset is declared ahead of new_HPCDataset; binding is by name, so this order does
   * not matter to the link.
   */
  public final static native void delete_HPCDataset(long jarg1);
  /**
   * openlayer takes a String and an int and returns a long, while openDataset below takes the same
   * arguments but returns a boolean.
   */
  public final static native long HPCDataset_openlayer(long jarg1, HPCDataset jarg1_, String jarg2, int jarg3);
  public final static native boolean HPCDataset_openDataset(long jarg1, HPCDataset jarg1_, String jarg2, int jarg3);
  /**
   * createlayer takes three Strings and an int, while createLayer below takes two Strings and an
   * int; the two differ in the case of one letter and are separate native functions.
   */
  public final static native long HPCDataset_createlayer(long jarg1, HPCDataset jarg1_, String jarg2, String jarg3, String jarg4, int jarg5);
  /**
   * ExecuteSQL returns an int, whereas rExecuteSQL below returns a long for the same String
   * argument, so the two are not interchangeable.
   */
  public final static native int HPCDataset_ExecuteSQL(long jarg1, HPCDataset jarg1_, String jarg2);
  /**
   * closefile returns nothing, so the Java side gets no result from it; calls on the dataset after
   * it depend on what the native side allows.
   */
  public final static native void HPCDataset_closefile(long jarg1, HPCDataset jarg1_);
  /**
   * getLayerCount returns an int, and getLayer, getLayerName, getLayerInfo and deleteLayer all
   * take an int index; no bounds check happens on the Java side.
   */
  public final static native int HPCDataset_getLayerCount(long jarg1, HPCDataset jarg1_);
  public final static native long HPCDataset_getLayer(long jarg1, HPCDataset jarg1_, int jarg2);
  public final static native String HPCDataset_getLayerName(long jarg1, HPCDataset jarg1_, int jarg2);
  public final static native String HPCDataset_getLayerInfo(long jarg1, HPCDataset jarg1_, int jarg2);
  public final static native int HPCDataset_deleteLayer(long jarg1, HPCDataset jarg1_, int jarg2);
  public final static native boolean HPCDataset_dstAttiEncodingIsUTF8(long jarg1, HPCDataset jarg1_);
  public final static native long HPCDataset_createLayer(long jarg1, HPCDataset jarg1_, String jarg2, String jarg3, int jarg4);
  /**
   * copyLayer takes the source HPCLayer address with its proxy so the layer stays reachable, plus
   * a String and a boolean, and returns a bare long.
   */
  public final static native long HPCDataset_copyLayer(long jarg1, HPCDataset jarg1_, long jarg2, HPCLayer jarg2_, String jarg3, boolean jarg4);
  public final static native long HPCDataset_rExecuteSQL(long jarg1, HPCDataset jarg1_, String jarg2);
  public final static native boolean HPCDataset_Execute(long jarg1, HPCDataset jarg1_);
  public final static native String HPCDataset_GetExecuteMessage(long jarg1, HPCDataset jarg1_);
  /**
   * createSpatialIndex is a boolean member on the dataset object itself, separate from any layer.
   */
  public final static native void HPCDataset_createSpatialIndex_set(long jarg1, HPCDataset jarg1_, boolean jarg2);
  public final static native boolean HPCDataset_createSpatialIndex_get(long jarg1, HPCDataset jarg1_);
  /**
   * new_HPCDataset takes no arguments; the open or create calls above act on the address it
   * returns.
   */
  public final static native long new_HPCDataset();
  /**
   * ogrlayerisNewMemory returns a boolean about the layer, and SetOGRLayer has two variants, one
   * with a trailing boolean (__SWIG_0) and one without (__SWIG_1).
   */
  public final static native boolean HPCLayer_ogrlayerisNewMemory(long jarg1, HPCLayer jarg1_);
  public final static native void HPCLayer_SetOGRLayer__SWIG_0(long jarg1, HPCLayer jarg1_, long jarg2, boolean jarg3);
  public final static native void HPCLayer_SetOGRLayer__SWIG_1(long jarg1, HPCLayer jarg1_, long jarg2);
  public final static native long HPCLayer_GetOGRLayer(long jarg1, HPCLayer jarg1_);
  /**
   * The ogr_to_hpc variants take a bare long and no HPCLayer address, so they need no existing
   * layer; the __SWIG_0 form adds a boolean.
   */
  public final static native long HPCLayer_ogr_to_hpc__SWIG_0(long jarg1, boolean jarg2);
  public final static native long HPCLayer_ogr_to_hpc__SWIG_1(long jarg1);
  /**
   * DestoryLayer is bound by this exact spelling and takes the address with its proxy, unlike
   * delete_HPCLayer, which takes only the address.
   */
  public final static native void HPCLayer_DestoryLayer(long jarg1, HPCLayer jarg1_);
  /**
   * ResetReading and GetNextFeature act on a read position kept natively per layer, so
   * interleaving reads of one layer from different callers shares that position.
   */
  public final static native void HPCLayer_ResetReading(long jarg1, HPCLayer jarg1_);
  public final static native long HPCLayer_GetNextFeature(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_SetNextByIndex(long jarg1, HPCLayer jarg1_, long jarg2);
  public final static native long HPCLayer_GetFeature(long jarg1, HPCLayer jarg1_, long jarg2);
  /**
   * SetFeature and CreateFeature pair the feature address with its proxy so the HPCFeature stays
   * reachable for the call, and each returns an int.
   */
  public final static native int HPCLayer_SetFeature(long jarg1, HPCLayer jarg1_, long jarg2, HPCFeature jarg2_);
  public final static native int HPCLayer_CreateFeature(long jarg1, HPCLayer jarg1_, long jarg2, HPCFeature jarg2_);
  public final static native int HPCLayer_DeleteFeature(long jarg1, HPCLayer jarg1_, long jarg2);
  public final static native String HPCLayer_GetName(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_GetGeomType(long jarg1, HPCLayer jarg1_);
  public final static native long HPCLayer_GetLayerDefn(long jarg1, HPCLayer jarg1_);
  /**
   * FindFieldIndex takes a field name and an int and returns an int index usable with the
   * index-based field calls.
   */
  public final static native int HPCLayer_FindFieldIndex(long jarg1, HPCLayer jarg1_, String jarg2, int jarg3);
  public final static native String HPCLayer_GetSpatialRef(long jarg1, HPCLayer jarg1_);
  /**
   * GetFeatureCount has two variants, with or without a trailing int; both return a long count.
   */
  public final static native long HPCLayer_GetFeatureCount__SWIG_0(long jarg1, HPCLayer jarg1_, int jarg2);
  public final static native long HPCLayer_GetFeatureCount__SWIG_1(long jarg1, HPCLayer jarg1_);
  /**
   * GetExtent has three variants selected by suffix: one int, no extra arguments, or two ints; all
   * return a bare long.
   */
  public final static native long HPCLayer_GetExtent__SWIG_0(long jarg1, HPCLayer jarg1_, int jarg2);
  public final static native long HPCLayer_GetExtent__SWIG_1(long jarg1, HPCLayer jarg1_);
  public final static native long HPCLayer_GetExtent__SWIG_2(long jarg1, HPCLayer jarg1_, int jarg2, int jarg3);
  public final static native int HPCLayer_TestCapability(long jarg1, HPCLayer jarg1_, String jarg2);
  /**
   * CreateField pairs the field definition address with its HPCFieldDefn proxy; the __SWIG_0
   * variant adds a trailing int that __SWIG_1 omits.
   */
  public final static native int HPCLayer_CreateField__SWIG_0(long jarg1, HPCLayer jarg1_, long jarg2, HPCFieldDefn jarg2_, int jarg3);
  public final static native int HPCLayer_CreateField__SWIG_1(long jarg1, HPCLayer jarg1_, long jarg2, HPCFieldDefn jarg2_);
  public final static native int HPCLayer_DeleteField(long jarg1, HPCLayer jarg1_, int jarg2);
  /**
   * StartTransaction, CommitTransaction and RollbackTransaction each return an int and share no
   * Java state, so pairing them correctly is up to the caller.
   */
  public final static native int HPCLayer_StartTransaction(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_CommitTransaction(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_RollbackTransaction(long jarg1, HPCLayer jarg1_);
  public final static native String HPCLayer_GetFIDColumn(long jarg1, HPCLayer jarg1_);
  public final static native String HPCLayer_GetGeometryColumn(long jarg1, HPCLayer jarg1_);
  /**
   * SetIgnoredFields takes a bare long with no proxy, so nothing here keeps any Java object behind
   * that address reachable.
   */
  public final static native int HPCLayer_SetIgnoredFields(long jarg1, HPCLayer jarg1_, long jarg2);
  /**
   * Reference and Dereference each return an int, and GetRefCount reads the count back; every
   * Reference needs a matching Dereference on the native side.
   */
  public final static native int HPCLayer_Reference(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_Dereference(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_GetRefCount(long jarg1, HPCLayer jarg1_);
  /**
   * GetFeaturesRead returns a long, kept natively per layer, not per Java proxy.
   */
  public final static native long HPCLayer_GetFeaturesRead(long jarg1, HPCLayer jarg1_);
  public final static native int HPCLayer_ReorderField(long jarg1, HPCLayer jarg1_, int jarg2, int jarg3);
  public final static native int HPCLayer_AttributeFilterEvaluationNeedsGeometry(long jarg1, HPCLayer jarg1_);
  /**
   * new_HPCLayer takes no arguments; delete_HPCLayer takes only the address, unlike DestoryLayer
   * above, which also takes the proxy.
   */
  public final static native long new_HPCLayer();
  public final static native void delete_HPCLayer(long jarg1);
  /**
   * SetOgrFieldDefn stores a bare long address in the field definition, and GetOgrFieldDefn reads
   * it back as a bare long.
   */
  public final static native void HPCFieldDefn_SetOgrFieldDefn(long jarg1, HPCFieldDefn jarg1_, long jarg2);
  public final static native long HPCFieldDefn_GetOgrFieldDefn(long jarg1, HPCFieldDefn jarg1_);
  /**
   * ogr_to_hpc takes a bare long and no HPCFieldDefn address, so it needs no existing field
   * definition.
   */
  public final static native long HPCFieldDefn_ogr_to_hpc(long jarg1);
  /**
   * DestoryFieldDefn takes the address with its proxy; delete_HPCFieldDefn below takes only the
   * address, and they are separate native calls.
   */
  public final static native void HPCFieldDefn_DestoryFieldDefn(long jarg1, HPCFieldDefn jarg1_);
  /**
   * The constructor has two variants: __SWIG_0 takes nothing, __SWIG_1 takes a name and an int.
   */
  public final static native long new_HPCFieldDefn__SWIG_0();
  public final static native long new_HPCFieldDefn__SWIG_1(String jarg1, int jarg2);
  public final static native void delete_HPCFieldDefn(long jarg1);
  public final static native void HPCFieldDefn_SetName(long jarg1, HPCFieldDefn jarg1_, String jarg2);
  public final static native String HPCFieldDefn_GetNameRef(long jarg1, HPCFieldDefn jarg1_);
  public final static native int HPCFieldDefn_GetType(long jarg1, HPCFieldDefn jarg1_);
  public final static native void HPCFieldDefn_SetType(long jarg1, HPCFieldDefn jarg1_, int jarg2);
  public final static native int HPCFieldDefn_GetWidth(long jarg1, HPCFieldDefn jarg1_);
  public final static native void HPCFieldDefn_SetWidth(long jarg1, HPCFieldDefn jarg1_, int jarg2);
  public final static native int HPCFieldDefn_GetPrecision(long jarg1, HPCFieldDefn jarg1_);
  public final static native void HPCFieldDefn_SetPrecision(long jarg1, HPCFieldDefn jarg1_, int jarg2);
  /**
   * The default is set and read as a String whatever the field type, so numeric defaults travel as
   * text.
   */
  public final static native void HPCFieldDefn_SetDefault(long jarg1, HPCFieldDefn jarg1_, String jarg2);
  public final static native String HPCFieldDefn_GetDefault(long jarg1, HPCFieldDefn jarg1_);
  /**
   * IsDefaultDriverSpecific, IsIgnored and IsNullable return ints rather than booleans, and
   * SetIgnored and SetNullable take ints, so any nonzero value crosses as is.
   */
  public final static native int HPCFieldDefn_IsDefaultDriverSpecific(long jarg1, HPCFieldDefn jarg1_);
  public final static native int HPCFieldDefn_IsIgnored(long jarg1, HPCFieldDefn jarg1_);
  public final static native void HPCFieldDefn_SetIgnored(long jarg1, HPCFieldDefn jarg1_, int jarg2);
  public final static native int HPCFieldDefn_IsNullable(long jarg1, HPCFieldDefn jarg1_);
  public final static native void HPCFieldDefn_SetNullable(long jarg1, HPCFieldDefn jarg1_, int jarg2);
  /**
   * IsSame takes two address/proxy pairs so both field definitions stay reachable during the
   * comparison, and returns an int.
   */
  public final static native int HPCFieldDefn_IsSame(long jarg1, HPCFieldDefn jarg1_, long jarg2, HPCFieldDefn jarg2_);
  /**
   * The HPCFeatureDefn group opens with its destructor; new_HPCFeatureDefn appears at the end of
   * the group.
   */
  public final static native void delete_HPCFeatureDefn(long jarg1);
  public final static native void HPCFeatureDefn_SetOgrFeatureDefn(long jarg1, HPCFeatureDefn jarg1_, long jarg2);
  public final static native long HPCFeatureDefn_GetOgrFeatureDefn(long jarg1, HPCFeatureDefn jarg1_);
  /**
   * ogr_to_hpc takes a bare long and no HPCFeatureDefn address, like the matching functions on
   * layers and fields.
   */
  public final static native long HPCFeatureDefn_ogr_to_hpc(long jarg1);
  public final static native void HPCFeatureDefn_SetName(long jarg1, HPCFeatureDefn jarg1_, String jarg2);
  public final static native String HPCFeatureDefn_GetName(long jarg1, HPCFeatureDefn jarg1_);
  public final static native int HPCFeatureDefn_GetFieldCount(long jarg1, HPCFeatureDefn jarg1_);
  /**
   * GetFieldDefn takes an int index and returns a bare long, and GetFieldIndex maps a name to an
   * int; no bounds check happens in Java.
   */
  public final static native long HPCFeatureDefn_GetFieldDefn(long jarg1, HPCFeatureDefn jarg1_, int jarg2);
  public final static native int HPCFeatureDefn_GetFieldIndex(long jarg1, HPCFeatureDefn jarg1_, String jarg2);
  /**
   * AddFieldDefn pairs the field definition's address with its proxy so it stays reachable while
   * added; DeleteFieldDefn takes only an int index.
   */
  public final static native void HPCFeatureDefn_AddFieldDefn(long jarg1, HPCFeatureDefn jarg1_, long jarg2, HPCFieldDefn jarg2_);
  public final static native int HPCFeatureDefn_DeleteFieldDefn(long jarg1, HPCFeatureDefn jarg1_, int jarg2);
  public final static native int HPCFeatureDefn_GetGeomFieldCount(long jarg1, HPCFeatureDefn jarg1_);
  public final static native int HPCFeatureDefn_GetGeomFieldIndex(long jarg1, HPCFeatureDefn jarg1_, String jarg2);
  public final static native int HPCFeatureDefn_DeleteGeomFieldDefn(long jarg1, HPCFeatureDefn jarg1_, int jarg2);
  /**
   * The geometry type is set and read as an int, with no validation on the Java side.
   */
  public final static native int HPCFeatureDefn_GetGeomType(long jarg1, HPCFeatureDefn jarg1_);
  public final static native void HPCFeatureDefn_SetGeomType(long jarg1, HPCFeatureDefn jarg1_, int jarg2);
  /**
   * CreateFeatureDefn takes no HPCFeatureDefn address; __SWIG_0 takes a name and __SWIG_1 takes
   * nothing, and both return a bare long.
   */
  public final static native long HPCFeatureDefn_CreateFeatureDefn__SWIG_0(String jarg1);
  public final static native long HPCFeatureDefn_CreateFeatureDefn__SWIG_1();
  /**
   * DestroyFeatureDefn takes the address with its proxy, unlike delete_HPCFeatureDefn, which takes
   * only the address.
   */
  public final static native void HPCFeatureDefn_DestroyFeatureDefn(long jarg1, HPCFeatureDefn jarg1_);
  public final static native long new_HPCFeatureDefn();
  /**
   * SetOgrFeature and GetOgrFeature store and read a bare long on the feature; ogr_to_hpc below
   * needs no existing feature address.
   */
  public final static native void HPCFeature_SetOgrFeature(long jarg1, HPCFeature jarg1_, long jarg2);
  public final static native long HPCFeature_GetOgrFeature(long jarg1, HPCFeature jarg1_);
  public final static native long HPCFeature_ogr_to_hpc(long jarg1);
  public final static native void delete_HPCFeature(long jarg1);
  /**
   * GetDefnRef returns a bare long for the feature's definition, with no proxy attached.
   */
  public final static native long HPCFeature_GetDefnRef(long jarg1, HPCFeature jarg1_);
  /**
   * SetGeometryDirectly pairs the geometry address with its HPCGeometry proxy and returns an int
   * status.
   */
  public final static native int HPCFeature_SetGeometryDirectly(long jarg1, HPCFeature jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native long HPCFeature_GetGeometryRef(long jarg1, HPCFeature jarg1_);
  public final static native int HPCFeature_GetGeomFieldCount(long jarg1, HPCFeature jarg1_);
  public final static native int HPCFeature_GetGeomFieldIndex(long jarg1, HPCFeature jarg1_, String jarg2);
  /**
   * Clone returns the address of another native feature as a bare long, separate from the address
   * passed in.
   */
  public final static native long HPCFeature_Clone(long jarg1, HPCFeature jarg1_);
  public final static native int HPCFeature_GetFieldCount(long jarg1, HPCFeature jarg1_);
  public final static native long HPCFeature_GetFieldDefnRef(long jarg1, HPCFeature jarg1_, int jarg2);
  public final static native int HPCFeature_GetFieldIndex(long jarg1, HPCFeature jarg1_, String jarg2);
  /**
   * IsFieldSet returns an int, while IsFieldNull and IsFieldSetAndNotNull return booleans; each
   * takes an int field index with no Java-side bounds check.
   */
  public final static native int HPCFeature_IsFieldSet(long jarg1, HPCFeature jarg1_, int jarg2);
  public final static native void HPCFeature_UnsetField(long jarg1, HPCFeature jarg1_, int jarg2);
  public final static native boolean HPCFeature_IsFieldNull(long jarg1, HPCFeature jarg1_, int jarg2);
  public final static native void HPCFeature_SetFieldNull(long jarg1, HPCFeature jarg1_, int jarg2);
  public final static native boolean HPCFeature_IsFieldSetAndNotNull(long jarg1, HPCFeature jarg1_, int jarg2);
  /**
   * GetRawFieldRef returns a bare long for the field at an int index, with no proxy to keep
   * anything reachable.
   */
  public final static native long HPCFeature_GetRawFieldRef(long jarg1, HPCFeature jarg1_, int jarg2);
  /**
   * SetField takes an int index plus an HPCField address and proxy, so the field value object
   * stays reachable during the copy.
   */
  public final static native void HPCFeature_SetField(long jarg1, HPCFeature jarg1_, int jarg2, long jarg3, HPCField jarg3_);
  /**
   * GetFID returns a long, and SetFID takes a long and returns an int status.
   */
  public final static native long HPCFeature_GetFID(long jarg1, HPCFeature jarg1_);
  public final static native int HPCFeature_SetFID(long jarg1, HPCFeature jarg1_, long jarg2);
  /**
   * CreateFeature takes an HPCFeatureDefn address and proxy, not an HPCFeature, so it builds a
   * feature from a definition and returns the new feature's address.
   */
  public final static native long HPCFeature_CreateFeature(long jarg1, HPCFeatureDefn jarg1_);
  /**
   * DestroyFeature takes the address with its proxy; delete_HPCFeature takes only the address.
   */
  public final static native void HPCFeature_DestroyFeature(long jarg1, HPCFeature jarg1_);
  public final static native long new_HPCFeature();
  /**
   * new_HPCGeometry takes no arguments; importFromWkt or importFromWkb below fill the object it
   * returns.
   */
  public final static native long new_HPCGeometry();
  public final static native void delete_HPCGeometry(long jarg1);
  /**
   * DestoryGeom has two variants: __SWIG_0 takes the address with its proxy, __SWIG_1 takes only a
   * bare long.
   */
  public final static native void HPCGeometry_DestoryGeom__SWIG_0(long jarg1, HPCGeometry jarg1_);
  public final static native void HPCGeometry_DestoryGeom__SWIG_1(long jarg1);
  public final static native void HPCGeometry_SetOGRGeometry(long jarg1, HPCGeometry jarg1_, long jarg2);
  public final static native long HPCGeometry_GetOGRGeometry(long jarg1, HPCGeometry jarg1_);
  /**
   * ogr_to_hpc takes a bare long and no HPCGeometry address, so it needs no existing geometry.
   */
  public final static native long HPCGeometry_ogr_to_hpc(long jarg1);
  public final static native int HPCGeometry_getDimension(long jarg1, HPCGeometry jarg1_);
  public final static native int HPCGeometry_getCoordinateDimension(long jarg1, HPCGeometry jarg1_);
  public final static native int HPCGeometry_CoordinateDimension(long jarg1, HPCGeometry jarg1_);
  /**
   * These predicates each take the address/proxy pair and return a boolean; none of them takes an
   * argument beyond the geometry itself.
   */
  public final static native boolean HPCGeometry_IsEmpty(long jarg1, HPCGeometry jarg1_);
  public final static native boolean HPCGeometry_IsValid(long jarg1, HPCGeometry jarg1_);
  /**
   * MakeValid returns a bare long address rather than changing the geometry behind the pair, as
   * the other single-geometry operations below also do.
   */
  public final static native long HPCGeometry_MakeValid(long jarg1, HPCGeometry jarg1_);
  public final static native boolean HPCGeometry_IsSimple(long jarg1, HPCGeometry jarg1_);
  public final static native boolean HPCGeometry_Is3D(long jarg1, HPCGeometry jarg1_);
  public final static native boolean HPCGeometry_IsMeasured(long jarg1, HPCGeometry jarg1_);
  public final static native boolean HPCGeometry_IsRing(long jarg1, HPCGeometry jarg1_);
  public final static native void HPCGeometry_empty(long jarg1, HPCGeometry jarg1_);
  public final static native long HPCGeometry_clone(long jarg1, HPCGeometry jarg1_);
  public final static native long HPCGeometry_getEnvelope(long jarg1, HPCGeometry jarg1_);
  /**
   * importFromWkt takes the text and returns an int status, while exportToWkt returns a String;
   * the pair round-trips through text.
   */
  public final static native int HPCGeometry_importFromWkt(long jarg1, HPCGeometry jarg1_, String jarg2);
  public final static native String HPCGeometry_exportToWkt(long jarg1, HPCGeometry jarg1_);
  /**
   * getGeometryType returns an int and getGeometryName a String for the same geometry.
   */
  public final static native int HPCGeometry_getGeometryType(long jarg1, HPCGeometry jarg1_);
  public final static native String HPCGeometry_getGeometryName(long jarg1, HPCGeometry jarg1_);
  /**
   * hasCurveGeometry has two variants, one taking a trailing int (__SWIG_0) and one without
   * (__SWIG_1).
   */
  public final static native boolean HPCGeometry_hasCurveGeometry__SWIG_0(long jarg1, HPCGeometry jarg1_, int jarg2);
  public final static native boolean HPCGeometry_hasCurveGeometry__SWIG_1(long jarg1, HPCGeometry jarg1_);
  public final static native void HPCGeometry_closeRings(long jarg1, HPCGeometry jarg1_);
  /**
   * These setters change the geometry in place and return nothing, so the Java side gets no status
   * for them.
   */
  public final static native void HPCGeometry_setCoordinateDimension(long jarg1, HPCGeometry jarg1_, int jarg2);
  public final static native void HPCGeometry_set3D(long jarg1, HPCGeometry jarg1_, boolean jarg2);
  public final static native void HPCGeometry_setMeasured(long jarg1, HPCGeometry jarg1_, boolean jarg2);
  /**
   * The spatial reference is set and read as a String, and transformTo below also takes its target
   * as a String and returns an int status.
   */
  public final static native void HPCGeometry_assignSpatialReference(long jarg1, HPCGeometry jarg1_, String jarg2);
  public final static native String HPCGeometry_getSpatialReference(long jarg1, HPCGeometry jarg1_);
  public final static native int HPCGeometry_transformTo(long jarg1, HPCGeometry jarg1_, String jarg2);
  /**
   * segmentize takes a double and changes the geometry in place, returning nothing.
   */
  public final static native void HPCGeometry_segmentize(long jarg1, HPCGeometry jarg1_, double jarg2);
  /**
   * get_ellipsoid_area, get_graph_area and get_length each return a double computed natively from
   * the geometry alone.
   */
  public final static native double HPCGeometry_get_ellipsoid_area(long jarg1, HPCGeometry jarg1_);
  public final static native double HPCGeometry_get_graph_area(long jarg1, HPCGeometry jarg1_);
  public final static native double HPCGeometry_get_length(long jarg1, HPCGeometry jarg1_);
  /**
   * WkbSize returns an int, importFromWkb takes a String with an int, and exportToWkb returns a
   * String; its __SWIG_0 form takes two ints, __SWIG_1 one.
   */
  public final static native int HPCGeometry_WkbSize(long jarg1, HPCGeometry jarg1_);
  public final static native int HPCGeometry_importFromWkb(long jarg1, HPCGeometry jarg1_, String jarg2, int jarg3);
  public final static native String HPCGeometry_exportToWkb__SWIG_0(long jarg1, HPCGeometry jarg1_, int jarg2, int jarg3);
  public final static native String HPCGeometry_exportToWkb__SWIG_1(long jarg1, HPCGeometry jarg1_, int jarg2);
  public final static native void HPCGeometry_flattenTo2D(long jarg1, HPCGeometry jarg1_);
  /**
   * exportToJson returns a String, and getCurveGeometry returns a bare long address.
   */
  public final static native String HPCGeometry_exportToJson(long jarg1, HPCGeometry jarg1_);
  public final static native long HPCGeometry_getCurveGeometry(long jarg1, HPCGeometry jarg1_);
  /**
   * getLinearGeometry has two variants, with a double (__SWIG_0) or without (__SWIG_1), and both
   * return a bare long.
   */
  public final static native long HPCGeometry_getLinearGeometry__SWIG_0(long jarg1, HPCGeometry jarg1_, double jarg2);
  public final static native long HPCGeometry_getLinearGeometry__SWIG_1(long jarg1, HPCGeometry jarg1_);
  /**
   * Each binary predicate takes two address/proxy pairs, so both Java geometries stay reachable
   * while the native side compares them, and returns a boolean.
   */
  public final static native boolean HPCGeometry_Intersects(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Equals(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Disjoint(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Touches(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Crosses(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Within(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Contains(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native boolean HPCGeometry_Overlaps(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  /**
   * Boundary and ConvexHull take one geometry and return a bare long for the result.
   */
  public final static native long HPCGeometry_Boundary(long jarg1, HPCGeometry jarg1_);
  /**
   * Distance takes two address/proxy pairs and returns a double; Distance3D at the end of the
   * group has the same shape.
   */
  public final static native double HPCGeometry_Distance(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native long HPCGeometry_ConvexHull(long jarg1, HPCGeometry jarg1_);
  /**
   * Buffer has two variants: __SWIG_0 takes a double and an int, __SWIG_1 only the double; both
   * return a bare long.
   */
  public final static native long HPCGeometry_Buffer__SWIG_0(long jarg1, HPCGeometry jarg1_, double jarg2, int jarg3);
  public final static native long HPCGeometry_Buffer__SWIG_1(long jarg1, HPCGeometry jarg1_, double jarg2);
  /**
   * Intersection, Union, Difference and SymDifference take two address/proxy pairs and return a
   * bare long, so the result is a third native object separate from both inputs.
   */
  public final static native long HPCGeometry_Intersection(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native long HPCGeometry_Union(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  /**
   * UnionCascaded takes only one geometry and returns a bare long.
   */
  public final static native long HPCGeometry_UnionCascaded(long jarg1, HPCGeometry jarg1_);
  public final static native long HPCGeometry_Difference(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  public final static native long HPCGeometry_SymDifference(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  /**
   * SplitPolygon takes two address/proxy pairs and a double, and returns a bare long.
   */
  public final static native long HPCGeometry_SplitPolygon(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_, double jarg3);
  /**
   * Centroidx and Centroidy return the two coordinates through separate calls, so each call works
   * from the geometry on its own.
   */
  public final static native double HPCGeometry_Centroidx(long jarg1, HPCGeometry jarg1_);
  public final static native double HPCGeometry_Centroidy(long jarg1, HPCGeometry jarg1_);
  /**
   * Simplify and SimplifyPreserveTopology each take a double and return a bare long.
   */
  public final static native long HPCGeometry_Simplify(long jarg1, HPCGeometry jarg1_, double jarg2);
  public final static native long HPCGeometry_SimplifyPreserveTopology(long jarg1, HPCGeometry jarg1_, double jarg2);
  /**
   * DelaunayTriangulation takes a double and an int; Polygonize takes no extra argument; both
   * return a bare long.
   */
  public final static native long HPCGeometry_DelaunayTriangulation(long jarg1, HPCGeometry jarg1_, double jarg2, int jarg3);
  public final static native long HPCGeometry_Polygonize(long jarg1, HPCGeometry jarg1_);
  public final static native double HPCGeometry_Distance3D(long jarg1, HPCGeometry jarg1_, long jarg2, HPCGeometry jarg2_);
  /**
   * The TerranArea entries from here through UseRHO take no object address, so each reads or
   * writes one value shared by every TerranArea in the process; setting any of them from Java
   * changes it for all.
   */
  public final static native void TerranArea_ZERO_set(double jarg1);
  public final static native double TerranArea_ZERO_get();
  public final static native void TerranArea_PI_set(double jarg1);
  public final static native double TerranArea_PI_get();
  public final static native void TerranArea_aRadius_set(double jarg1);
  public final static native double TerranArea_aRadius_get();
  public final static native void TerranArea_bRadius_set(double jarg1);
  public final static native double TerranArea_bRadius_get();
  public final static native void TerranArea_ParaAF_set(double jarg1);
  public final static native double TerranArea_ParaAF_get();
  public final static native void TerranArea_ParaE1_set(double jarg1);
  public final static native double TerranArea_ParaE1_get();
  public final static native void TerranArea_ParaE2_set(double jarg1);
  public final static native double TerranArea_ParaE2_get();
  public final static native void TerranArea_ParaC_set(double jarg1);
  public final static native double TerranArea_ParaC_get();
  public final static native void TerranArea_ParaK0_set(double jarg1);
  public final static native double TerranArea_ParaK0_get();
  public final static native void TerranArea_ParaK1_set(double jarg1);
  public final static native double TerranArea_ParaK1_get();
  public final static native void TerranArea_ParaK2_set(double jarg1);
  public final static native double TerranArea_ParaK2_get();
  public final static native void TerranArea_ParaK3_set(double jarg1);
  public final static native double TerranArea_ParaK3_get();
  public final static native void TerranArea_ParaK4_set(double jarg1);
  public final static native double TerranArea_ParaK4_get();
  public final static native void TerranArea_RHO_set(double jarg1);
  public final static native double TerranArea_RHO_get();
  public final static native void TerranArea_e_set(double jarg1);
  public final static native double TerranArea_e_get();
  public final static native void TerranArea_ParamA_set(double jarg1);
  public final static native double TerranArea_ParamA_get();
  public final static native void TerranArea_ParamB_set(double jarg1);
  public final static native double TerranArea_ParamB_get();
  public final static native void TerranArea_ParamC_set(double jarg1);
  public final static native double TerranArea_ParamC_get();
  public final static native void TerranArea_ParamD_set(double jarg1);
  public final static native double TerranArea_ParamD_get();
  public final static native void TerranArea_ParamE_set(double jarg1);
  public final static native double TerranArea_ParamE_get();
  /**
   * UseRHO is a shared boolean, set and read like the shared doubles above, with no per-object
   * copy.
   */
  public final static native void TerranArea_UseRHO_set(boolean jarg1);
  public final static native boolean TerranArea_UseRHO_get();
  /**
   * ProjectDataXYReserve4Digist and InterpolationThan70Meters take an object address, so unlike
   * the shared values above they are stored per TerranArea.
   */
  public final static native void TerranArea_ProjectDataXYReserve4Digist_set(long jarg1, TerranArea jarg1_, boolean jarg2);
  public final static native boolean TerranArea_ProjectDataXYReserve4Digist_get(long jarg1, TerranArea jarg1_);
  public final static native void TerranArea_InterpolationThan70Meters_set(long jarg1, TerranArea jarg1_, boolean jarg2);
  public final static native boolean TerranArea_InterpolationThan70Meters_get(long jarg1, TerranArea jarg1_);
  /**
   * CalculateTerranArea __SWIG_0 and __SWIG_1 have identical Java parameter lists, a TerranArea
   * pair plus a bare long, so only the suffix picks the native overload; __SWIG_2 instead pairs
   * its long with an HPCGeometry proxy.
   */
  public final static native double TerranArea_CalculateTerranArea__SWIG_0(long jarg1, TerranArea jarg1_, long jarg2);
  public final static native double TerranArea_CalculateTerranArea__SWIG_1(long jarg1, TerranArea jarg1_, long jarg2);
  public final static native double TerranArea_CalculateTerranArea__SWIG_2(long jarg1, TerranArea jarg1_, long jarg2, HPCGeometry jarg2_);
  /**
   * CalculateGraphicsArea pairs its geometry address with an HPCGeometry proxy and returns a
   * double.
   */
  public final static native double TerranArea_CalculateGraphicsArea(long jarg1, TerranArea jarg1_, long jarg2, HPCGeometry jarg2_);
  /**
   * CalcEllipseArea takes a bare long and two doubles after the TerranArea pair and returns a
   * double.
   */
  public final static native double TerranArea_CalcEllipseArea(long jarg1, TerranArea jarg1_, long jarg2, double jarg3, double jarg4);
  /**
   * TransArcToDegree and TransDegreeToArc take a double and return a double without any object
   * address.
   */
  public final static native double TerranArea_TransArcToDegree(double jarg1);
  public final static native double TerranArea_TransDegreeToArc(double jarg1);
  /**
   * Round takes a double and an int and returns a double, with no object address.
   */
  public final static native double TerranArea_Round(double jarg1, int jarg2);
  /**
   * new_TerranArea takes no arguments; the shared values above do not depend on any instance
   * existing.
   */
  public final static native long new_TerranArea();
  public final static native void delete_TerranArea(long jarg1);
  /**
   * DealLandsat8 has two String members, in_tarfile and out_dataset, around the usual Execute,
   * message and atlasmain entries.
   */
  public final static native boolean DealLandsat8_Execute(long jarg1, DealLandsat8 jarg1_);
  public final static native String DealLandsat8_GetExecuteMessage(long jarg1, DealLandsat8 jarg1_);
  public final static native int DealLandsat8_atlasmain(int jarg1, long jarg2);
  public final static native void DealLandsat8_in_tarfile_set(long jarg1, DealLandsat8 jarg1_, String jarg2);
  public final static native String DealLandsat8_in_tarfile_get(long jarg1, DealLandsat8 jarg1_);
  public final static native void DealLandsat8_out_dataset_set(long jarg1, DealLandsat8 jarg1_, String jarg2);
  public final static native String DealLandsat8_out_dataset_get(long jarg1, DealLandsat8 jarg1_);
  public final static native long new_DealLandsat8();
  public final static native void delete_DealLandsat8(long jarg1);
  /**
   * DEMAlgorithmOptions holds an int mode and many String and boolean members; it has no Execute
   * of its own and is reached through DEMShow_alg_options_set.
   */
  public final static native void DEMAlgorithmOptions_mode_set(long jarg1, DEMAlgorithmOptions jarg1_, int jarg2);
  public final static native int DEMAlgorithmOptions_mode_get(long jarg1, DEMAlgorithmOptions jarg1_);
  /**
   * z, s, az and alt are held as Strings, so any numeric values among them travel as text.
   */
  public final static native void DEMAlgorithmOptions_z_set(long jarg1, DEMAlgorithmOptions jarg1_, String jarg2);
  public final static native String DEMAlgorithmOptions_z_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_s_set(long jarg1, DEMAlgorithmOptions jarg1_, String jarg2);
  public final static native String DEMAlgorithmOptions_s_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_az_set(long jarg1, DEMAlgorithmOptions jarg1_, String jarg2);
  public final static native String DEMAlgorithmOptions_az_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_alt_set(long jarg1, DEMAlgorithmOptions jarg1_, String jarg2);
  public final static native String DEMAlgorithmOptions_alt_get(long jarg1, DEMAlgorithmOptions jarg1_);
  /**
   * Each of these is a separate boolean member; setting one does not change the others from the
   * Java side.
   */
  public final static native void DEMAlgorithmOptions_combined_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_combined_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_multidirectional_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_multidirectional_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_igor_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_igor_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_p_set(long jarg1, DEMAlgorithmOptions jarg1_, String jarg2);
  public final static native String DEMAlgorithmOptions_p_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_trigonometric_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_trigonometric_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_zero_for_flat_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_zero_for_flat_get(long jarg1, DEMAlgorithmOptions jarg1_);
  /**
   * color_text_file is a String member, and alpha, exact_color_entry and nearest_color_entry after
   * it are separate booleans.
   */
  public final static native void DEMAlgorithmOptions_color_text_file_set(long jarg1, DEMAlgorithmOptions jarg1_, String jarg2);
  public final static native String DEMAlgorithmOptions_color_text_file_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_alpha_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_alpha_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_exact_color_entry_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_exact_color_entry_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native void DEMAlgorithmOptions_nearest_color_entry_set(long jarg1, DEMAlgorithmOptions jarg1_, boolean jarg2);
  public final static native boolean DEMAlgorithmOptions_nearest_color_entry_get(long jarg1, DEMAlgorithmOptions jarg1_);
  public final static native long new_DEMAlgorithmOptions();
  public final static native void delete_DEMAlgorithmOptions(long jarg1);
  /**
   * DEMShow declares new and delete before Execute, message and atlasmain; its options object is
   * set through alg_options below.
   */
  public final static native long new_DEMShow();
  public final static native void delete_DEMShow(long jarg1);
  public final static native boolean DEMShow_Execute(long jarg1, DEMShow jarg1_);
  public final static native String DEMShow_GetExecuteMessage(long jarg1, DEMShow jarg1_);
  public final static native int DEMShow_atlasmain(int jarg1, long jarg2);
  /**
   * Usage takes no arguments and no address, so it belongs to no DEMShow instance.
   */
  public final static native void DEMShow_Usage();
  /**
   * GetAlgbyname takes a String and returns an int for it, read natively for this DEMShow object.
   */
  public final static native int DEMShow_GetAlgbyname(long jarg1, DEMShow jarg1_, String jarg2);
  public final static native void DEMShow_in_dataset_set(long jarg1, DEMShow jarg1_, String jarg2);
  public final static native String DEMShow_in_dataset_get(long jarg1, DEMShow jarg1_);
  public final static native void DEMShow_out_dataset_set(long jarg1, DEMShow jarg1_, String jarg2);
  public final static native String DEMShow_out_dataset_get(long jarg1, DEMShow jarg1_);
  /**
   * alg_options_set pairs the options address with its DEMAlgorithmOptions proxy, so that Java
   * object stays reachable during the call; the getter returns a bare long.
   */
  public final static native void DEMShow_alg_options_set(long jarg1, DEMShow jarg1_, long jarg2, DEMAlgorithmOptions jarg2_);
  public final static native long DEMShow_alg_options_get(long jarg1, DEMShow jarg1_);
  public final static native void DEMShow_isOverwrite_set(long jarg1, DEMShow jarg1_, boolean jarg2);
  public final static native boolean DEMShow_isOverwrite_get(long jarg1, DEMShow jarg1_);
  /**
   * atlasmain_args has no object address, so it is one String shared by every DEMShow in the
   * process.
   */
  public final static native void DEMShow_atlasmain_args_set(String jarg1);
  public final static native String DEMShow_atlasmain_args_get();
  /**
   * ExtractMask has three String members for input, mask and output datasets around the usual tool
   * entries.
   */
  public final static native boolean ExtractMask_Execute(long jarg1, ExtractMask jarg1_);
  public final static native String ExtractMask_GetExecuteMessage(long jarg1, ExtractMask jarg1_);
  public final static native int ExtractMask_atlasmain(int jarg1, long jarg2);
  public final static native void ExtractMask_in_dataset_set(long jarg1, ExtractMask jarg1_, String jarg2);
  public final static native String ExtractMask_in_dataset_get(long jarg1, ExtractMask jarg1_);
  public final static native void ExtractMask_mask_dataset_set(long jarg1, ExtractMask jarg1_, String jarg2);
  public final static native String ExtractMask_mask_dataset_get(long jarg1, ExtractMask jarg1_);
  public final static native void ExtractMask_out_dataset_set(long jarg1, ExtractMask jarg1_, String jarg2);
  public final static native String ExtractMask_out_dataset_get(long jarg1, ExtractMask jarg1_);
  public final static native long new_ExtractMask();
  public final static native void delete_ExtractMask(long jarg1);
  /**
   * FormatTranslate keeps its format and options as Strings, passed to the native object unchanged
   * by Java.
   */
  public final static native boolean FormatTranslate_Execute(long jarg1, FormatTranslate jarg1_);
  public final static native String FormatTranslate_GetExecuteMessage(long jarg1, FormatTranslate jarg1_);
  public final static native int FormatTranslate_atlasmain(int jarg1, long jarg2);
  public final static native void FormatTranslate_in_dataset_set(long jarg1, FormatTranslate jarg1_, String jarg2);
  public final static native String FormatTranslate_in_dataset_get(long jarg1, FormatTranslate jarg1_);
  public final static native void FormatTranslate_out_dataset_set(long jarg1, FormatTranslate jarg1_, String jarg2);
  public final static native String FormatTranslate_out_dataset_get(long jarg1, FormatTranslate jarg1_);
  public final static native void FormatTranslate_out_format_set(long jarg1, FormatTranslate jarg1_, String jarg2);
  public final static native String FormatTranslate_out_format_get(long jarg1, FormatTranslate jarg1_);
  public final static native void FormatTranslate_out_options_set(long jarg1, FormatTranslate jarg1_, String jarg2);
  public final static native String FormatTranslate_out_options_get(long jarg1, FormatTranslate jarg1_);
  public final static native long new_FormatTranslate();
  public final static native void delete_FormatTranslate(long jarg1);
  /**
   * ImageSplicing takes its inputs as one String and its method as an int, with an isOverwrite
   * boolean per object.
   */
  public final static native boolean ImageSplicing_Execute(long jarg1, ImageSplicing jarg1_);
  public final static native String ImageSplicing_GetExecuteMessage(long jarg1, ImageSplicing jarg1_);
  public final static native int ImageSplicing_atlasmain(int jarg1, long jarg2);
  public final static native void ImageSplicing_in_datasets_set(long jarg1, ImageSplicing jarg1_, String jarg2);
  public final static native String ImageSplicing_in_datasets_get(long jarg1, ImageSplicing jarg1_);
  public final static native void ImageSplicing_out_dataset_set(long jarg1, ImageSplicing jarg1_, String jarg2);
  public final static native String ImageSplicing_out_dataset_get(long jarg1, ImageSplicing jarg1_);
  public final static native void ImageSplicing_method_set(long jarg1, ImageSplicing jarg1_, int jarg2);
  public final static native int ImageSplicing_method_get(long jarg1, ImageSplicing jarg1_);
  public final static native void ImageSplicing_isOverwrite_set(long jarg1, ImageSplicing jarg1_, boolean jarg2);
  public final static native boolean ImageSplicing_isOverwrite_get(long jarg1, ImageSplicing jarg1_);
  public final static native long new_ImageSplicing();
  public final static native void delete_ImageSplicing(long jarg1);
  /**
   * LayerStacking has String input and output members and one isOverwrite boolean.
   */
  public final static native boolean LayerStacking_Execute(long jarg1, LayerStacking jarg1_);
  public final static native String LayerStacking_GetExecuteMessage(long jarg1, LayerStacking jarg1_);
  public final static native int LayerStacking_atlasmain(int jarg1, long jarg2);
  public final static native void LayerStacking_in_datasets_set(long jarg1, LayerStacking jarg1_, String jarg2);
  public final static native String LayerStacking_in_datasets_get(long jarg1, LayerStacking jarg1_);
  public final static native void LayerStacking_out_dataset_set(long jarg1, LayerStacking jarg1_, String jarg2);
  public final static native String LayerStacking_out_dataset_get(long jarg1, LayerStacking jarg1_);
  public final static native void LayerStacking_isOverwrite_set(long jarg1, LayerStacking jarg1_, boolean jarg2);
  public final static native boolean LayerStacking_isOverwrite_get(long jarg1, LayerStacking jarg1_);
  public final static native long new_LayerStacking();
  public final static native void delete_LayerStacking(long jarg1);
  /**
   * RasterAndVector mixes String members with two int size members, out_xsize and out_ysize.
   */
  public final static native boolean RasterAndVector_Execute(long jarg1, RasterAndVector jarg1_);
  public final static native String RasterAndVector_GetExecuteMessage(long jarg1, RasterAndVector jarg1_);
  public final static native int RasterAndVector_atlasmain(int jarg1, long jarg2);
  public final static native void RasterAndVector_in_dataset_set(long jarg1, RasterAndVector jarg1_, String jarg2);
  public final static native String RasterAndVector_in_dataset_get(long jarg1, RasterAndVector jarg1_);
  public final static native void RasterAndVector_out_dataset_set(long jarg1, RasterAndVector jarg1_, String jarg2);
  public final static native String RasterAndVector_out_dataset_get(long jarg1, RasterAndVector jarg1_);
  public final static native void RasterAndVector_out_format_set(long jarg1, RasterAndVector jarg1_, String jarg2);
  public final static native String RasterAndVector_out_format_get(long jarg1, RasterAndVector jarg1_);
  public final static native void RasterAndVector_in_field_set(long jarg1, RasterAndVector jarg1_, String jarg2);
  public final static native String RasterAndVector_in_field_get(long jarg1, RasterAndVector jarg1_);
  public final static native void RasterAndVector_out_xsize_set(long jarg1, RasterAndVector jarg1_, int jarg2);
  public final static native int RasterAndVector_out_xsize_get(long jarg1, RasterAndVector jarg1_);
  public final static native void RasterAndVector_out_ysize_set(long jarg1, RasterAndVector jarg1_, int jarg2);
  public final static native int RasterAndVector_out_ysize_get(long jarg1, RasterAndVector jarg1_);
  public final static native void RasterAndVector_other_para_set(long jarg1, RasterAndVector jarg1_, String jarg2);
  public final static native String RasterAndVector_other_para_get(long jarg1, RasterAndVector jarg1_);
  public final static native long new_RasterAndVector();
  public final static native void delete_RasterAndVector(long jarg1);
  /**
   * RasterCalculator has only a constructor that takes a String; no no-argument
   * new_RasterCalculator is declared.
   */
  public final static native long new_RasterCalculator(String jarg1);
  public final static native boolean RasterCalculator_Execute(long jarg1, RasterCalculator jarg1_);
  public final static native String RasterCalculator_GetExecuteMessage(long jarg1, RasterCalculator jarg1_);
  public final static native int RasterCalculator_atlasmain(int jarg1, long jarg2);
  /**
   * clearRasterCalculatorEnviron takes no arguments and no address, so it acts on state shared
   * across all RasterCalculator objects.
   */
  public final static native void RasterCalculator_clearRasterCalculatorEnviron();
  public final static native void RasterCalculator_calc_str_set(long jarg1, RasterCalculator jarg1_, String jarg2);
  public final static native String RasterCalculator_calc_str_get(long jarg1, RasterCalculator jarg1_);
  public final static native void RasterCalculator_out_dataset_set(long jarg1, RasterCalculator jarg1_, String jarg2);
  public final static native String RasterCalculator_out_dataset_get(long jarg1, RasterCalculator jarg1_);
  public final static native void RasterCalculator_in_datasets_set(long jarg1, RasterCalculator jarg1_, String jarg2);
  public final static native String RasterCalculator_in_datasets_get(long jarg1, RasterCalculator jarg1_);
  /**
   * out_nodata is a double member, while out_type, out_format and other_options are Strings.
   */
  public final static native void RasterCalculator_out_nodata_set(long jarg1, RasterCalculator jarg1_, double jarg2);
  public final static native double RasterCalculator_out_nodata_get(long jarg1, RasterCalculator jarg1_);
  public final static native void RasterCalculator_out_type_set(long jarg1, RasterCalculator jarg1_, String jarg2);
  public final static native String RasterCalculator_out_type_get(long jarg1, RasterCalculator jarg1_);
  public final static native void RasterCalculator_out_format_set(long jarg1, RasterCalculator jarg1_, String jarg2);
  public final static native String RasterCalculator_out_format_get(long jarg1, RasterCalculator jarg1_);
  public final static native void RasterCalculator_other_options_set(long jarg1, RasterCalculator jarg1_, String jarg2);
  public final static native String RasterCalculator_other_options_get(long jarg1, RasterCalculator jarg1_);
  public final static native void delete_RasterCalculator(long jarg1);
  /**
   * RasterPyramid has two String members, in_dataset and resamping, the latter bound by that exact
   * name.
   */
  public final static native boolean RasterPyramid_Execute(long jarg1, RasterPyramid jarg1_);
  public final static native String RasterPyramid_GetExecuteMessage(long jarg1, RasterPyramid jarg1_);
  public final static native int RasterPyramid_atlasmain(int jarg1, long jarg2);
  public final static native void RasterPyramid_in_dataset_set(long jarg1, RasterPyramid jarg1_, String jarg2);
  public final static native String RasterPyramid_in_dataset_get(long jarg1, RasterPyramid jarg1_);
  public final static native void RasterPyramid_resamping_set(long jarg1, RasterPyramid jarg1_, String jarg2);
  public final static native String RasterPyramid_resamping_get(long jarg1, RasterPyramid jarg1_);
  public final static native long new_RasterPyramid();
  public final static native void delete_RasterPyramid(long jarg1);
  /**
   * RasterResampling holds both int sizes (out_xsize, out_ysize) and double resolutions (out_xres,
   * out_yres) as separate members.
   */
  public final static native boolean RasterResampling_Execute(long jarg1, RasterResampling jarg1_);
  public final static native String RasterResampling_GetExecuteMessage(long jarg1, RasterResampling jarg1_);
  public final static native int RasterResampling_atlasmain(int jarg1, long jarg2);
  public final static native void RasterResampling_in_dataset_set(long jarg1, RasterResampling jarg1_, String jarg2);
  public final static native String RasterResampling_in_dataset_get(long jarg1, RasterResampling jarg1_);
  public final static native void RasterResampling_out_dataset_set(long jarg1, RasterResampling jarg1_, String jarg2);
  public final static native String RasterResampling_out_dataset_get(long jarg1, RasterResampling jarg1_);
  public final static native void RasterResampling_resampingMethod_set(long jarg1, RasterResampling jarg1_, String jarg2);
  public final static native String RasterResampling_resampingMethod_get(long jarg1, RasterResampling jarg1_);
  public final static native void RasterResampling_out_xsize_set(long jarg1, RasterResampling jarg1_, int jarg2);
  public final static native int RasterResampling_out_xsize_get(long jarg1, RasterResampling jarg1_);
  public final static native void RasterResampling_out_ysize_set(long jarg1, RasterResampling jarg1_, int jarg2);
  public final static native int RasterResampling_out_ysize_get(long jarg1, RasterResampling jarg1_);
  public final static native void RasterResampling_out_xres_set(long jarg1, RasterResampling jarg1_, double jarg2);
  public final static native double RasterResampling_out_xres_get(long jarg1, RasterResampling jarg1_);
  public final static native void RasterResampling_out_yres_set(long jarg1, RasterResampling jarg1_, double jarg2);
  public final static native double RasterResampling_out_yres_get(long jarg1, RasterResampling jarg1_);
  /**
   * isOverWrite here has a capital W, unlike isOverwrite elsewhere; the binding is by exact name.
   */
  public final static native void RasterResampling_isOverWrite_set(long jarg1, RasterResampling jarg1_, boolean jarg2);
  public final static native boolean RasterResampling_isOverWrite_get(long jarg1, RasterResampling jarg1_);
  public final static native long new_RasterResampling();
  public final static native void delete_RasterResampling(long jarg1);
  /**
   * RasterReprojection takes its target reference as a String member spatialwkt and a double
   * out_res.
   */
  public final static native boolean RasterReprojection_Execute(long jarg1, RasterReprojection jarg1_);
  public final static native String RasterReprojection_GetExecuteMessage(long jarg1, RasterReprojection jarg1_);
  public final static native int RasterReprojection_atlasmain(int jarg1, long jarg2);
  public final static native void RasterReprojection_in_dataset_set(long jarg1, RasterReprojection jarg1_, String jarg2);
  public final static native String RasterReprojection_in_dataset_get(long jarg1, RasterReprojection jarg1_);
  public final static native void RasterReprojection_out_dataset_set(long jarg1, RasterReprojection jarg1_, String jarg2);
  public final static native String RasterReprojection_out_dataset_get(long jarg1, RasterReprojection jarg1_);
  public final static native void RasterReprojection_spatialwkt_set(long jarg1, RasterReprojection jarg1_, String jarg2);
  public final static native String RasterReprojection_spatialwkt_get(long jarg1, RasterReprojection jarg1_);
  public final static native void RasterReprojection_out_res_set(long jarg1, RasterReprojection jarg1_, double jarg2);
  public final static native double RasterReprojection_out_res_get(long jarg1, RasterReprojection jarg1_);
  public final static native void RasterReprojection_isOverWrite_set(long jarg1, RasterReprojection jarg1_, boolean jarg2);
  public final static native boolean RasterReprojection_isOverWrite_get(long jarg1, RasterReprojection jarg1_);
  public final static native long new_RasterReprojection();
  public final static native void delete_RasterReprojection(long jarg1);
  /**
   * RasterStatistics has one String input and two boolean members, setStatistic and setHistogram,
   * whose names carry a set prefix inside a member name.
   */
  public final static native boolean RasterStatistics_Execute(long jarg1, RasterStatistics jarg1_);
  public final static native String RasterStatistics_GetExecuteMessage(long jarg1, RasterStatistics jarg1_);
  public final static native int RasterStatistics_atlasmain(int jarg1, long jarg2);
  public final static native void RasterStatistics_in_dataset_set(long jarg1, RasterStatistics jarg1_, String jarg2);
  public final static native String RasterStatistics_in_dataset_get(long jarg1, RasterStatistics jarg1_);
  public final static native void RasterStatistics_setStatistic_set(long jarg1, RasterStatistics jarg1_, boolean jarg2);
  public final static native boolean RasterStatistics_setStatistic_get(long jarg1, RasterStatistics jarg1_);
  public final static native void RasterStatistics_setHistogram_set(long jarg1, RasterStatistics jarg1_, boolean jarg2);
  public final static native boolean RasterStatistics_setHistogram_get(long jarg1, RasterStatistics jarg1_);
  public final static native long new_RasterStatistics();
  public final static native void delete_RasterStatistics(long jarg1);
  /**
   * RasterThumbnail holds String dataset, bandmap, format and projection members, two int sizes
   * and a calminmax boolean.
   */
  public final static native boolean RasterThumbnail_Execute(long jarg1, RasterThumbnail jarg1_);
  public final static native String RasterThumbnail_GetExecuteMessage(long jarg1, RasterThumbnail jarg1_);
  public final static native int RasterThumbnail_atlasmain(int jarg1, long jarg2);
  public final static native void RasterThumbnail_in_dataset_set(long jarg1, RasterThumbnail jarg1_, String jarg2);
  public final static native String RasterThumbnail_in_dataset_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_out_dataset_set(long jarg1, RasterThumbnail jarg1_, String jarg2);
  public final static native String RasterThumbnail_out_dataset_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_out_xsize_set(long jarg1, RasterThumbnail jarg1_, int jarg2);
  public final static native int RasterThumbnail_out_xsize_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_out_ysize_set(long jarg1, RasterThumbnail jarg1_, int jarg2);
  public final static native int RasterThumbnail_out_ysize_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_out_bandmap_set(long jarg1, RasterThumbnail jarg1_, String jarg2);
  public final static native String RasterThumbnail_out_bandmap_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_out_format_set(long jarg1, RasterThumbnail jarg1_, String jarg2);
  public final static native String RasterThumbnail_out_format_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_out_projectionwkt_set(long jarg1, RasterThumbnail jarg1_, String jarg2);
  public final static native String RasterThumbnail_out_projectionwkt_get(long jarg1, RasterThumbnail jarg1_);
  public final static native void RasterThumbnail_calminmax_set(long jarg1, RasterThumbnail jarg1_, boolean jarg2);
  public final static native boolean RasterThumbnail_calminmax_get(long jarg1, RasterThumbnail jarg1_);
  public final static native long new_RasterThumbnail();
  public final static native void delete_RasterThumbnail(long jarg1);
  /**
   * RasterTiles holds String input, folder, format and bandmap members and two int tile sizes.
   */
  public final static native boolean RasterTiles_Execute(long jarg1, RasterTiles jarg1_);
  public final static native String RasterTiles_GetExecuteMessage(long jarg1, RasterTiles jarg1_);
  public final static native int RasterTiles_atlasmain(int jarg1, long jarg2);
  public final static native void RasterTiles_in_dataset_set(long jarg1, RasterTiles jarg1_, String jarg2);
  public final static native String RasterTiles_in_dataset_get(long jarg1, RasterTiles jarg1_);
  public final static native void RasterTiles_out_folder_set(long jarg1, RasterTiles jarg1_, String jarg2);
  public final static native String RasterTiles_out_folder_get(long jarg1, RasterTiles jarg1_);
  public final static native void RasterTiles_xsize_set(long jarg1, RasterTiles jarg1_, int jarg2);
  public final static native int RasterTiles_xsize_get(long jarg1, RasterTiles jarg1_);
  public final static native void RasterTiles_ysize_set(long jarg1, RasterTiles jarg1_, int jarg2);
  public final static native int RasterTiles_ysize_get(long jarg1, RasterTiles jarg1_);
  public final static native void RasterTiles_out_format_set(long jarg1, RasterTiles jarg1_, String jarg2);
  public final static native String RasterTiles_out_format_get(long jarg1, RasterTiles jarg1_);
  public final static native void RasterTiles_out_bandmap_set(long jarg1, RasterTiles jarg1_, String jarg2);
  public final static native String RasterTiles_out_bandmap_get(long jarg1, RasterTiles jarg1_);
  public final static native long new_RasterTiles();
  public final static native void delete_RasterTiles(long jarg1);
  /**
   * TifDeal keeps savetype, compress and tiled as Strings and two int block sizes, all per object.
   */
  public final static native boolean TifDeal_Execute(long jarg1, TifDeal jarg1_);
  public final static native String TifDeal_GetExecuteMessage(long jarg1, TifDeal jarg1_);
  public final static native int TifDeal_atlasmain(int jarg1, long jarg2);
  public final static native void TifDeal_in_tif_set(long jarg1, TifDeal jarg1_, String jarg2);
  public final static native String TifDeal_in_tif_get(long jarg1, TifDeal jarg1_);
  public final static native void TifDeal_out_tif_set(long jarg1, TifDeal jarg1_, String jarg2);
  public final static native String TifDeal_out_tif_get(long jarg1, TifDeal jarg1_);
  public final static native void TifDeal_tif_savetype_set(long jarg1, TifDeal jarg1_, String jarg2);
  public final static native String TifDeal_tif_savetype_get(long jarg1, TifDeal jarg1_);
  public final static native void TifDeal_tif_compress_set(long jarg1, TifDeal jarg1_, String jarg2);
  public final static native String TifDeal_tif_compress_get(long jarg1, TifDeal jarg1_);
  public final static native void TifDeal_tif_tiled_set(long jarg1, TifDeal jarg1_, String jarg2);
  public final static native String TifDeal_tif_tiled_get(long jarg1, TifDeal jarg1_);
  public final static native void TifDeal_tif_blockxsize_set(long jarg1, TifDeal jarg1_, int jarg2);
  public final static native int TifDeal_tif_blockxsize_get(long jarg1, TifDeal jarg1_);
  public final static native void TifDeal_tif_blockysize_set(long jarg1, TifDeal jarg1_, int jarg2);
  public final static native int TifDeal_tif_blockysize_get(long jarg1, TifDeal jarg1_);
  public final static native long new_TifDeal();
  public final static native void delete_TifDeal(long jarg1);
  /**
   * Each _SWIGUpcast takes one address and returns another long, with no proxy, so no Java object
   * is kept reachable during the call.
   */
  public final static native long Append_SWIGUpcast(long jarg1);
  public final static native long CalculatingPolygonArea_SWIGUpcast(long jarg1);
  public final static native long CalculatingLineLength_SWIGUpcast(long jarg1);
  public final static native long CheckVector_SWIGUpcast(long jarg1);
  public final static native long Clip_SWIGUpcast(long jarg1);
  public final static native long DeleteIdentical_SWIGUpcast(long jarg1);
  public final static native long FeatureClassToFeatureClass_SWIGUpcast(long jarg1);
  public final static native long Project_SWIGUpcast(long jarg1);
  public final static native long VectorAttributeInfo_SWIGUpcast(long jarg1);
  /**
   * CalculateField and Statistics each have an upcast entry here too, like the other tool groups.
   */
  public final static native long CalculateField_SWIGUpcast(long jarg1);
  public final static native long Statistics_SWIGUpcast(long jarg1);
  /**
   * Erase, Identity, SymDiff, Union and Update each have their own upcast entry, matching the
   * short groups declared earlier.
   */
  public final static native long Erase_SWIGUpcast(long jarg1);
  public final static native long Identity_SWIGUpcast(long jarg1);
  public final static native long SymDiff_SWIGUpcast(long jarg1);
  public final static native long Union_SWIGUpcast(long jarg1);
  public final static native long Update_SWIGUpcast(long jarg1);
  /**
   * HPCDataset also has an upcast entry, the only non-tool data type listed in this block.
   */
  public final static native long HPCDataset_SWIGUpcast(long jarg1);
}
