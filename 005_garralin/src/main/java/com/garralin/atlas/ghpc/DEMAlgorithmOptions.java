package com.garralin.atlas.ghpc;

/**
 * <pre>
*识别DEM分析参数
* </pre>
 */
public class DEMAlgorithmOptions {
  /**
   * Standalone wrapper with no base class, so delete() has no super call.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DEMAlgorithmOptions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DEMAlgorithmOptions obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(DEMAlgorithmOptions obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent; native memory is freed only while this wrapper owns it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        AtlasGhpcJNI.delete_DEMAlgorithmOptions(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * <pre>
* 算法模式
   * </pre>
   */
  public void setMode(DEMAlgorithmMode value) {
    // Only the int value is sent; a null mode throws NullPointerException.
    AtlasGhpcJNI.DEMAlgorithmOptions_mode_set(swigCPtr, this, value.swigValue());
  }

  /**
   * <pre>
* 算法模式
   * </pre>
   */
  public DEMAlgorithmMode getMode() {
    // A native value outside the known constants makes swigToEnum throw IllegalArgumentException.
    return DEMAlgorithmMode.swigToEnum(AtlasGhpcJNI.DEMAlgorithmOptions_mode_get(swigCPtr, this));
  }

  /**
   * <pre>
* 用于缩放垂直单位的 Z 因子。当 LSP 的垂直单位为米，而 DEM 的水平单位为度时，它是必要的。
   * </pre>
   */
  public void setZ(String value) {
    // Numeric parameters such as this one are stored as strings and are not validated in Java.
    AtlasGhpcJNI.DEMAlgorithmOptions_z_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 用于缩放垂直单位的 Z 因子。当 LSP 的垂直单位为米，而 DEM 的水平单位为度时，它是必要的。
   * </pre>
   */
  public String getZ() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_z_get(swigCPtr, this);
  }

  /**
   * <pre>
* 用于计算坡度的比率。基本上，vertA/vertB * Z * 100。<br/>
* 对于利用华盛顿州下游公开的 EPSG 2927 格式公开的数据，华盛顿州的示例：S=1（适用于<br/>
* 华盛顿州下采样激光雷达 1m DEM 的示例，采用 2927 格式，将垂直单位转换为<br/>
* 将以米为单位的垂直单位。
   * </pre>
   */
  public void setS(String value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_s_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 用于计算坡度的比率。基本上，vertA/vertB * Z * 100。<br/>
* 对于利用华盛顿州下游公开的 EPSG 2927 格式公开的数据，华盛顿州的示例：S=1（适用于<br/>
* 华盛顿州下采样激光雷达 1m DEM 的示例，采用 2927 格式，将垂直单位转换为<br/>
* 将以米为单位的垂直单位。
   * </pre>
   */
  public String getS() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_s_get(swigCPtr, this);
  }

  /**
   * <pre>
* 光源方位角，度，（0-360）。
   * </pre>
   */
  public void setAz(String value) {
    // The documented range is 0-360 degrees; this is not checked here.
    AtlasGhpcJNI.DEMAlgorithmOptions_az_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 光源方位角，度，（0-360）。
   * </pre>
   */
  public String getAz() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_az_get(swigCPtr, this);
  }

  /**
   * <pre>
* 太阳高度角，度，（0-90）。
   * </pre>
   */
  public void setAlt(String value) {
    // The documented range is 0-90 degrees; this is not checked here.
    AtlasGhpcJNI.DEMAlgorithmOptions_alt_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 太阳高度角，度，（0-90）。
   * </pre>
   */
  public String getAlt() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_alt_get(swigCPtr, this);
  }

  /**
   * <pre>
* 创建组合复阴影<br/>
* (hillshade = 0.6*hillshade(az=225, alt=45) + 0.4*hillshade(az=315, alt=45))
   * </pre>
   */
  public void setCombined(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_combined_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 创建组合复阴影<br/>
* (hillshade = 0.6*hillshade(az=225, alt=45) + 0.4*hillshade(az=315, alt=45))
   * </pre>
   */
  public boolean getCombined() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_combined_get(swigCPtr, this);
  }

  /**
   * <pre>
* 创建一个多方向山影<br/>
* (hillshade = mean(255 * hillshadesingle(alt=35.0, az=(225, 270, 315, 360), myZ, myMinimum=35)))
   * </pre>
   */
  public void setMultidirectional(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_multidirectional_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 创建一个多方向山影<br/>
* (hillshade = mean(255 * hillshadesingle(alt=35.0, az=(225, 270, 315, 360), myZ, myMinimum=35)))
   * </pre>
   */
  public boolean getMultidirectional() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_multidirectional_get(swigCPtr, this);
  }

  /**
   * <pre>
* 使用Igor阴影<br/>
* (hillshade = max(abs(myZ)) - myZ) + min(abs(myZ))
   * </pre>
   */
  public void setIgor(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_igor_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 使用Igor阴影<br/>
* (hillshade = max(abs(myZ)) - myZ) + min(abs(myZ))
   * </pre>
   */
  public boolean getIgor() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_igor_get(swigCPtr, this);
  }

  /**
   * <pre>
* 表面有效性/规模因子，用于多尺度地形位置 (MTPI) 计算。增加可减少噪声。
   * </pre>
   */
  public void setP(String value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_p_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 表面有效性/规模因子，用于多尺度地形位置 (MTPI) 计算。增加可减少噪声。
   * </pre>
   */
  public String getP() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_p_get(swigCPtr, this);
  }

  /**
   * <pre>
* 计算带三角变量的方向山影（使用旧版 Horn 算法）<br/>
* (hillshade = 255.0 * ((sin(alt) * sin(myZ)) + (cos(alt) * cos(myZ) * cos(az-aspect))))
   * </pre>
   */
  public void setTrigonometric(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_trigonometric_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 计算带三角变量的方向山影（使用旧版 Horn 算法）<br/>
* (hillshade = 255.0 * ((sin(alt) * sin(myZ)) + (cos(alt) * cos(myZ) * cos(az-aspect))))
   * </pre>
   */
  public boolean getTrigonometric() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_trigonometric_get(swigCPtr, this);
  }

  /**
   * <pre>
* 为平面提供方位角的值（除山影外）。否则为默认值 Null。
   * </pre>
   */
  public void setZero_for_flat(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_zero_for_flat_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 为平面提供方位角的值（除山影外）。否则为默认值 Null。
   * </pre>
   */
  public boolean getZero_for_flat() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_zero_for_flat_get(swigCPtr, this);
  }

  /**
   * <pre>
* 用于配置颜色-相对着色器分析的两列文本字符串文件，DEM 像素<br/>
* 值为第一列，每个 DEM 像素值所需输出的 RGB 元组<br/>
* 范围按照默认表构，第一列为 0-255 的高程范围，以确定<br/>
* 不知道。如果没有生成/指定颜色表，则使用内部默认颜色表。<br/>
* 用户应注意，这不是一个颜色表文件，因为其他 GIS 软件（如 QGIS）所使用的。<br/>
* 只是一个过程选项。
   * </pre>
   */
  public void setColor_text_file(String value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_color_text_file_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 用于配置颜色-相对着色器分析的两列文本字符串文件，DEM 像素<br/>
* 值为第一列，每个 DEM 像素值所需输出的 RGB 元组<br/>
* 范围按照默认表构，第一列为 0-255 的高程范围，以确定<br/>
* 不知道。如果没有生成/指定颜色表，则使用内部默认颜色表。<br/>
* 用户应注意，这不是一个颜色表文件，因为其他 GIS 软件（如 QGIS）所使用的。<br/>
* 只是一个过程选项。
   * </pre>
   */
  public String getColor_text_file() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_color_text_file_get(swigCPtr, this);
  }

  /**
   * <pre>
* 如果用户配置了--color_text文件选项，则忽略，因为 alpha 通道已在颜色文本文件输入中指定。 <br/>
* 否则，生成的输出数据集将包含一个额外的阿尔法波段，如果<br/>
* --为NoData输入0-255，以防值为NoData。
   * </pre>
   */
  public void setAlpha(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_alpha_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 如果用户配置了--color_text文件选项，则忽略，因为 alpha 通道已在颜色文本文件输入中指定。 <br/>
* 否则，生成的输出数据集将包含一个额外的阿尔法波段，如果<br/>
* --为NoData输入0-255，以防值为NoData。
   * </pre>
   */
  public boolean getAlpha() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_alpha_get(swigCPtr, this);
  }

  /**
   * <pre>
* 确保生成准确的颜色条目（例如，无插值）。
   * </pre>
   */
  public void setExact_color_entry(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_exact_color_entry_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 确保生成准确的颜色条目（例如，无插值）。
   * </pre>
   */
  public boolean getExact_color_entry() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_exact_color_entry_get(swigCPtr, this);
  }

  /**
   * <pre>
* 为精确条目中找不到的像素值选择 RGB（+alpha）颜色条目。
   * </pre>
   */
  public void setNearest_color_entry(boolean value) {
    AtlasGhpcJNI.DEMAlgorithmOptions_nearest_color_entry_set(swigCPtr, this, value);
  }

  /**
   * <pre>
* 为精确条目中找不到的像素值选择 RGB（+alpha）颜色条目。
   * </pre>
   */
  public boolean getNearest_color_entry() {
    return AtlasGhpcJNI.DEMAlgorithmOptions_nearest_color_entry_get(swigCPtr, this);
  }

  /**
   * Creates and owns a new native options object, which delete() or the finalizer frees.
   */
  public DEMAlgorithmOptions() {
    this(AtlasGhpcJNI.new_DEMAlgorithmOptions(), true);
  }

}
