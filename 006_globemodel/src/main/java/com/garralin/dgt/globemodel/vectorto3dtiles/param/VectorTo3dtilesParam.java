/*
 * Gathers the settings for one vector-to-3D-tiles conversion run. They cover the input source (a
 * shapefile path or a table dataset id, with inDataType naming which), the fields and height
 * attribute to read, height and texture options, index and thread settings, and the output data
 * source and dataset name. It is a mutable bean with no constructor logic, defaults or validation,
 * so every field starts null and stays null until set. equals, hashCode and toString cover every
 * field; the two array fields are compared, hashed and printed by content, and each
 * TextureClassifyFilter element delegates to its own methods.
 */
package com.garralin.dgt.globemodel.vectorto3dtiles.param;

import com.garralin.dgt.frame.tools.IToolParam;

import java.util.Arrays;

/**
 * 描述：矢量转3dtiles参数
 */
public class VectorTo3dtilesParam implements IToolParam {

    /** 输入数据类型 见VectorTo3dtilesDataTypeEnum */
    private Integer inDataType;

    /** 输入shapefile数据文件路径 */
    private String inShapeFilePath;

    /** 地形地址 */
    private String terrainUrl;

    /** 输入表数据集id */
    private String inTableDatasetId;

    /** 输入字段名称集合 */
    String[] inFieldNames;

    /** 输入高度字段名称 建筑高度 */
    private String heightFieldName;

    /** 高度放大系数 */
    private Double heightScale;

    /** 默认高度 */
    private Double defaultHeight;

    /** 是否使用纹理 */
    private Boolean useTexture;

    /** 是否使用轮廓 */
    private Boolean useOutline;

    /** 是否使用光照 */
    private Boolean useLight;

    /** 屋顶纹理图片默认名称 */
    private String defaultRoofImageName;

    /** 屋顶纹理图片宽度对应的物理长度 */
    private Double roofImageWidthLength;

    /** 屋顶纹理图片高度对应的物理长度 */
    private Double roofImageHeightLength;

    /** 侧面纹理图片默认名称 */
    private String defaultWallImageName;

    /** 侧面纹理图片宽度对应的物理长度 */
    private Double wallImageWidthLength;

    /** 侧面纹理图片高度对应的物理长度 */
    private Double wallImageHeightLength;

    /** 纹理加载匹配过滤器 */
    private TextureClassifyFilter[] textureClassifyFilters;

    /** 是否透明 */
    private Boolean transparency;

    /** 默认地形高程 */
    private Double defaultTerrain;

    /** 建筑要素索引的叶子层级 */
    private Integer featureIndexLeafLevel;

    /** 是否只在叶子层级生成建筑模型 */
    private Boolean onlyLeafLevelHaveData;

    /** 线程数量 */
    private Integer threadCount;

    /** 输出数据源key */
    private String outDataSourceKey;

    /** 输出数据集名称 */
    private String outDatasetName;

    /**
     * Returns the raw code, not an enum; VectorTo3dtilesDataTypeEnum.getByValue converts it and
     * maps an unmatched code to postgres.
     */
    public Integer getInDataType() {
        return inDataType;
    }

    public String getInShapeFilePath() {
        return inShapeFilePath;
    }

    public String getTerrainUrl() {
        return terrainUrl;
    }

    public String getInTableDatasetId() {
        return inTableDatasetId;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller writing into it changes this
     * object's state and its hash code.
     */
    public String[] getInFieldNames() {
        return inFieldNames;
    }

    public String getHeightFieldName() {
        return heightFieldName;
    }

    /**
     * Null when never set; the class supplies no fallback factor, so a caller that unboxes it must
     * check for null first.
     */
    public Double getHeightScale() {
        return heightScale;
    }

    public Double getDefaultHeight() {
        return defaultHeight;
    }

    public Boolean getUseTexture() {
        return useTexture;
    }

    public Boolean getUseOutline() {
        return useOutline;
    }

    public Boolean getUseLight() {
        return useLight;
    }

    public String getDefaultRoofImageName() {
        return defaultRoofImageName;
    }

    public Double getRoofImageWidthLength() {
        return roofImageWidthLength;
    }

    public Double getRoofImageHeightLength() {
        return roofImageHeightLength;
    }

    public String getDefaultWallImageName() {
        return defaultWallImageName;
    }

    public Double getWallImageWidthLength() {
        return wallImageWidthLength;
    }

    public Double getWallImageHeightLength() {
        return wallImageHeightLength;
    }

    /**
     * Hands back the same array reference that was set, so element order is exactly the caller's,
     * and equals treats a reordered array as different.
     */
    public TextureClassifyFilter[] getTextureClassifyFilters() {
        return textureClassifyFilters;
    }

    public Boolean getTransparency() {
        return transparency;
    }

    public Double getDefaultTerrain() {
        return defaultTerrain;
    }

    public Integer getFeatureIndexLeafLevel() {
        return featureIndexLeafLevel;
    }

    public Boolean getOnlyLeafLevelHaveData() {
        return onlyLeafLevelHaveData;
    }

    /**
     * Null unless set; no range is enforced, so zero or negative counts pass through unchanged.
     */
    public Integer getThreadCount() {
        return threadCount;
    }

    public String getOutDataSourceKey() {
        return outDataSourceKey;
    }

    public String getOutDatasetName() {
        return outDatasetName;
    }

    /**
     * Accepts any Integer, including null or codes other than 0 and 1; nothing here checks it
     * against the enum.
     */
    public void setInDataType(Integer inDataType) {
        this.inDataType = inDataType;
    }

    public void setInShapeFilePath(String inShapeFilePath) {
        this.inShapeFilePath = inShapeFilePath;
    }

    public void setTerrainUrl(String terrainUrl) {
        this.terrainUrl = terrainUrl;
    }

    public void setInTableDatasetId(String inTableDatasetId) {
        this.inTableDatasetId = inTableDatasetId;
    }

    /**
     * Keeps the caller's array by reference; a later change to that array alters this parameter,
     * including its equals and hashCode results.
     */
    public void setInFieldNames(String[] inFieldNames) {
        this.inFieldNames = inFieldNames;
    }

    public void setHeightFieldName(String heightFieldName) {
        this.heightFieldName = heightFieldName;
    }

    public void setHeightScale(Double heightScale) {
        this.heightScale = heightScale;
    }

    public void setDefaultHeight(Double defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setUseTexture(Boolean useTexture) {
        this.useTexture = useTexture;
    }

    public void setUseOutline(Boolean useOutline) {
        this.useOutline = useOutline;
    }

    public void setUseLight(Boolean useLight) {
        this.useLight = useLight;
    }

    public void setDefaultRoofImageName(String defaultRoofImageName) {
        this.defaultRoofImageName = defaultRoofImageName;
    }

    public void setRoofImageWidthLength(Double roofImageWidthLength) {
        this.roofImageWidthLength = roofImageWidthLength;
    }

    public void setRoofImageHeightLength(Double roofImageHeightLength) {
        this.roofImageHeightLength = roofImageHeightLength;
    }

    public void setDefaultWallImageName(String defaultWallImageName) {
        this.defaultWallImageName = defaultWallImageName;
    }

    public void setWallImageWidthLength(Double wallImageWidthLength) {
        this.wallImageWidthLength = wallImageWidthLength;
    }

    public void setWallImageHeightLength(Double wallImageHeightLength) {
        this.wallImageHeightLength = wallImageHeightLength;
    }

    /**
     * Stores the array by reference, and its elements are mutable TextureClassifyFilter objects,
     * so edits to either one after setting show up here.
     */
    public void setTextureClassifyFilters(TextureClassifyFilter[] textureClassifyFilters) {
        this.textureClassifyFilters = textureClassifyFilters;
    }

    public void setTransparency(Boolean transparency) {
        this.transparency = transparency;
    }

    public void setDefaultTerrain(Double defaultTerrain) {
        this.defaultTerrain = defaultTerrain;
    }

    /**
     * No range check; any Integer, null included, is stored as given.
     */
    public void setFeatureIndexLeafLevel(Integer featureIndexLeafLevel) {
        this.featureIndexLeafLevel = featureIndexLeafLevel;
    }

    public void setOnlyLeafLevelHaveData(Boolean onlyLeafLevelHaveData) {
        this.onlyLeafLevelHaveData = onlyLeafLevelHaveData;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public void setOutDataSourceKey(String outDataSourceKey) {
        this.outDataSourceKey = outDataSourceKey;
    }

    public void setOutDatasetName(String outDatasetName) {
        this.outDatasetName = outDatasetName;
    }

    @Override
    public boolean equals(Object o) {
        // A same-reference call returns true before any field is read.
        if (o == this) return true;
        if (!(o instanceof VectorTo3dtilesParam)) return false;
        VectorTo3dtilesParam other = (VectorTo3dtilesParam) o;
        // Lets a subclass that overrides canEqual refuse equality with a plain instance, keeping
        // a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual((Object) this)) return false;
        // Fields are compared in a fixed order: boxed numbers and flags first, then strings, with
        // the two arrays placed among the strings. The first mismatch returns false, so the order
        // affects only how much work is done, not the result.
        Object this$inDataType = this.getInDataType();
        Object other$inDataType = other.getInDataType();
        // Null matches only null; Integer.equals compares values, so two separately boxed 1000s
        // are equal even though == on them would be false.
        if (this$inDataType == null ? other$inDataType != null : !this$inDataType.equals(other$inDataType)) return false;
        Object this$heightScale = this.getHeightScale();
        Object other$heightScale = other.getHeightScale();
        // Double.equals compares bit patterns, so NaN equals NaN here while 0.0 and -0.0 are
        // unequal, the reverse of the == operator.
        if (this$heightScale == null ? other$heightScale != null : !this$heightScale.equals(other$heightScale)) return false;
        Object this$defaultHeight = this.getDefaultHeight();
        Object other$defaultHeight = other.getDefaultHeight();
        if (this$defaultHeight == null ? other$defaultHeight != null : !this$defaultHeight.equals(other$defaultHeight)) return false;
        Object this$useTexture = this.getUseTexture();
        Object other$useTexture = other.getUseTexture();
        // An unset flag (null) and Boolean.FALSE are unequal, so two otherwise identical params
        // differ if one leaves useTexture unset and the other sets it to false.
        if (this$useTexture == null ? other$useTexture != null : !this$useTexture.equals(other$useTexture)) return false;
        Object this$useOutline = this.getUseOutline();
        Object other$useOutline = other.getUseOutline();
        if (this$useOutline == null ? other$useOutline != null : !this$useOutline.equals(other$useOutline)) return false;
        Object this$useLight = this.getUseLight();
        Object other$useLight = other.getUseLight();
        if (this$useLight == null ? other$useLight != null : !this$useLight.equals(other$useLight)) return false;
        Object this$roofImageWidthLength = this.getRoofImageWidthLength();
        Object other$roofImageWidthLength = other.getRoofImageWidthLength();
        if (this$roofImageWidthLength == null ? other$roofImageWidthLength != null : !this$roofImageWidthLength.equals(other$roofImageWidthLength))
            return false;
        Object this$roofImageHeightLength = this.getRoofImageHeightLength();
        Object other$roofImageHeightLength = other.getRoofImageHeightLength();
        if (this$roofImageHeightLength == null ? other$roofImageHeightLength != null : !this$roofImageHeightLength.equals(other$roofImageHeightLength))
            return false;
        Object this$wallImageWidthLength = this.getWallImageWidthLength();
        Object other$wallImageWidthLength = other.getWallImageWidthLength();
        if (this$wallImageWidthLength == null ? other$wallImageWidthLength != null : !this$wallImageWidthLength.equals(other$wallImageWidthLength))
            return false;
        Object this$wallImageHeightLength = this.getWallImageHeightLength();
        Object other$wallImageHeightLength = other.getWallImageHeightLength();
        if (this$wallImageHeightLength == null ? other$wallImageHeightLength != null : !this$wallImageHeightLength.equals(other$wallImageHeightLength))
            return false;
        Object this$transparency = this.getTransparency();
        Object other$transparency = other.getTransparency();
        if (this$transparency == null ? other$transparency != null : !this$transparency.equals(other$transparency)) return false;
        Object this$defaultTerrain = this.getDefaultTerrain();
        Object other$defaultTerrain = other.getDefaultTerrain();
        if (this$defaultTerrain == null ? other$defaultTerrain != null : !this$defaultTerrain.equals(other$defaultTerrain)) return false;
        Object this$featureIndexLeafLevel = this.getFeatureIndexLeafLevel();
        Object other$featureIndexLeafLevel = other.getFeatureIndexLeafLevel();
        if (this$featureIndexLeafLevel == null ? other$featureIndexLeafLevel != null : !this$featureIndexLeafLevel.equals(other$featureIndexLeafLevel))
            return false;
        Object this$onlyLeafLevelHaveData = this.getOnlyLeafLevelHaveData();
        Object other$onlyLeafLevelHaveData = other.getOnlyLeafLevelHaveData();
        if (this$onlyLeafLevelHaveData == null ? other$onlyLeafLevelHaveData != null : !this$onlyLeafLevelHaveData.equals(other$onlyLeafLevelHaveData))
            return false;
        Object this$threadCount = this.getThreadCount();
        Object other$threadCount = other.getThreadCount();
        if (this$threadCount == null ? other$threadCount != null : !this$threadCount.equals(other$threadCount)) return false;
        Object this$inShapeFilePath = this.getInShapeFilePath();
        Object other$inShapeFilePath = other.getInShapeFilePath();
        // Strings must match exactly, so "data/a.shp" and "data/a.shp/" or a different letter case
        // make the params unequal.
        if (this$inShapeFilePath == null ? other$inShapeFilePath != null : !this$inShapeFilePath.equals(other$inShapeFilePath)) return false;
        Object this$terrainUrl = this.getTerrainUrl();
        Object other$terrainUrl = other.getTerrainUrl();
        if (this$terrainUrl == null ? other$terrainUrl != null : !this$terrainUrl.equals(other$terrainUrl)) return false;
        Object this$inTableDatasetId = this.getInTableDatasetId();
        Object other$inTableDatasetId = other.getInTableDatasetId();
        if (this$inTableDatasetId == null ? other$inTableDatasetId != null : !this$inTableDatasetId.equals(other$inTableDatasetId)) return false;
        // Arrays.deepEquals treats two null arrays as equal and a null against an empty array as
        // unequal. It compares elements in order, so {"a","b"} and {"b","a"} differ.
        if (!Arrays.deepEquals(this.getInFieldNames(), other.getInFieldNames())) return false;
        Object this$heightFieldName = this.getHeightFieldName();
        Object other$heightFieldName = other.getHeightFieldName();
        if (this$heightFieldName == null ? other$heightFieldName != null : !this$heightFieldName.equals(other$heightFieldName)) return false;
        Object this$defaultRoofImageName = this.getDefaultRoofImageName();
        Object other$defaultRoofImageName = other.getDefaultRoofImageName();
        if (this$defaultRoofImageName == null ? other$defaultRoofImageName != null : !this$defaultRoofImageName.equals(other$defaultRoofImageName))
            return false;
        Object this$defaultWallImageName = this.getDefaultWallImageName();
        Object other$defaultWallImageName = other.getDefaultWallImageName();
        if (this$defaultWallImageName == null ? other$defaultWallImageName != null : !this$defaultWallImageName.equals(other$defaultWallImageName))
            return false;
        // Each element is compared with TextureClassifyFilter.equals, so separate filter objects
        // holding the same filter, wall and roof strings match; position still matters.
        if (!Arrays.deepEquals(this.getTextureClassifyFilters(), other.getTextureClassifyFilters())) return false;
        Object this$outDataSourceKey = this.getOutDataSourceKey();
        Object other$outDataSourceKey = other.getOutDataSourceKey();
        if (this$outDataSourceKey == null ? other$outDataSourceKey != null : !this$outDataSourceKey.equals(other$outDataSourceKey)) return false;
        Object this$outDatasetName = this.getOutDatasetName();
        Object other$outDatasetName = other.getOutDatasetName();
        if (this$outDatasetName == null ? other$outDatasetName != null : !this$outDatasetName.equals(other$outDatasetName)) return false;
        // Reached only after every field has matched.
        return true;
    }

    /**
     * A subclass can override this to decline equality with plain VectorTo3dtilesParam instances;
     * equals calls it on the other object.
     */
    protected boolean canEqual(Object other) {
        return other instanceof VectorTo3dtilesParam;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, each as result * 59 plus its hash, so two
        // objects that equals accepts get the same code. The int multiplication wraps on overflow,
        // which only scrambles the value further.
        int PRIME = 59;
        int result = 1;
        Object $inDataType = this.getInDataType();
        // A null field adds 43: a null inDataType makes result 1*59+43 = 102, while inDataType 1
        // makes it 1*59+1 = 60.
        result = result * 59 + ($inDataType == null ? 43 : $inDataType.hashCode());
        Object $heightScale = this.getHeightScale();
        result = result * 59 + ($heightScale == null ? 43 : $heightScale.hashCode());
        Object $defaultHeight = this.getDefaultHeight();
        result = result * 59 + ($defaultHeight == null ? 43 : $defaultHeight.hashCode());
        Object $useTexture = this.getUseTexture();
        // Boolean.TRUE hashes to 1231 and Boolean.FALSE to 1237, both distinct from the 43 used
        // for null, so the three flag states give different contributions.
        result = result * 59 + ($useTexture == null ? 43 : $useTexture.hashCode());
        Object $useOutline = this.getUseOutline();
        result = result * 59 + ($useOutline == null ? 43 : $useOutline.hashCode());
        Object $useLight = this.getUseLight();
        result = result * 59 + ($useLight == null ? 43 : $useLight.hashCode());
        Object $roofImageWidthLength = this.getRoofImageWidthLength();
        result = result * 59 + ($roofImageWidthLength == null ? 43 : $roofImageWidthLength.hashCode());
        Object $roofImageHeightLength = this.getRoofImageHeightLength();
        result = result * 59 + ($roofImageHeightLength == null ? 43 : $roofImageHeightLength.hashCode());
        Object $wallImageWidthLength = this.getWallImageWidthLength();
        result = result * 59 + ($wallImageWidthLength == null ? 43 : $wallImageWidthLength.hashCode());
        Object $wallImageHeightLength = this.getWallImageHeightLength();
        result = result * 59 + ($wallImageHeightLength == null ? 43 : $wallImageHeightLength.hashCode());
        Object $transparency = this.getTransparency();
        result = result * 59 + ($transparency == null ? 43 : $transparency.hashCode());
        Object $defaultTerrain = this.getDefaultTerrain();
        result = result * 59 + ($defaultTerrain == null ? 43 : $defaultTerrain.hashCode());
        Object $featureIndexLeafLevel = this.getFeatureIndexLeafLevel();
        result = result * 59 + ($featureIndexLeafLevel == null ? 43 : $featureIndexLeafLevel.hashCode());
        Object $onlyLeafLevelHaveData = this.getOnlyLeafLevelHaveData();
        result = result * 59 + ($onlyLeafLevelHaveData == null ? 43 : $onlyLeafLevelHaveData.hashCode());
        Object $threadCount = this.getThreadCount();
        result = result * 59 + ($threadCount == null ? 43 : $threadCount.hashCode());
        Object $inShapeFilePath = this.getInShapeFilePath();
        result = result * 59 + ($inShapeFilePath == null ? 43 : $inShapeFilePath.hashCode());
        Object $terrainUrl = this.getTerrainUrl();
        result = result * 59 + ($terrainUrl == null ? 43 : $terrainUrl.hashCode());
        Object $inTableDatasetId = this.getInTableDatasetId();
        result = result * 59 + ($inTableDatasetId == null ? 43 : $inTableDatasetId.hashCode());
        // Arrays.deepHashCode gives 0 for a null array rather than 43, and 1 for an empty one, so
        // null and empty field lists hash apart, matching deepEquals treating them as unequal.
        result = result * 59 + Arrays.deepHashCode(this.getInFieldNames());
        Object $heightFieldName = this.getHeightFieldName();
        result = result * 59 + ($heightFieldName == null ? 43 : $heightFieldName.hashCode());
        Object $defaultRoofImageName = this.getDefaultRoofImageName();
        result = result * 59 + ($defaultRoofImageName == null ? 43 : $defaultRoofImageName.hashCode());
        Object $defaultWallImageName = this.getDefaultWallImageName();
        result = result * 59 + ($defaultWallImageName == null ? 43 : $defaultWallImageName.hashCode());
        // Elements hash through TextureClassifyFilter.hashCode, so changing a filter's strings
        // after this param is placed in a HashSet or used as a map key changes its code and the
        // entry can no longer be found.
        result = result * 59 + Arrays.deepHashCode(this.getTextureClassifyFilters());
        Object $outDataSourceKey = this.getOutDataSourceKey();
        result = result * 59 + ($outDataSourceKey == null ? 43 : $outDataSourceKey.hashCode());
        Object $outDatasetName = this.getOutDatasetName();
        result = result * 59 + ($outDatasetName == null ? 43 : $outDatasetName.hashCode());
        // Depends on every field, so any setter call can change the value returned.
        return result;
    }

    /**
     * Prints every field in declaration order, which is not the equals order. The arrays go
     * through Arrays.deepToString so their contents appear, for example inFieldNames=[name,
     * height], and each filter renders with its own toString. Null fields and null arrays print as
     * null.
     */
    public String toString() {
        return "VectorTo3dtilesParam(inDataType=" + this.getInDataType() + ", inShapeFilePath=" + this.getInShapeFilePath() + ", terrainUrl=" + this.getTerrainUrl() + ", inTableDatasetId=" + this.getInTableDatasetId() + ", inFieldNames=" + Arrays.deepToString(this.getInFieldNames()) + ", heightFieldName=" + this.getHeightFieldName() + ", heightScale=" + this.getHeightScale() + ", defaultHeight=" + this.getDefaultHeight() + ", useTexture=" + this.getUseTexture() + ", useOutline=" + this.getUseOutline() + ", useLight=" + this.getUseLight() + ", defaultRoofImageName=" + this.getDefaultRoofImageName() + ", roofImageWidthLength=" + this.getRoofImageWidthLength() + ", roofImageHeightLength=" + this.getRoofImageHeightLength() + ", defaultWallImageName=" + this.getDefaultWallImageName() + ", wallImageWidthLength=" + this.getWallImageWidthLength() + ", wallImageHeightLength=" + this.getWallImageHeightLength() + ", textureClassifyFilters=" + Arrays.deepToString(this.getTextureClassifyFilters()) + ", transparency=" + this.getTransparency() + ", defaultTerrain=" + this.getDefaultTerrain() + ", featureIndexLeafLevel=" + this.getFeatureIndexLeafLevel() + ", onlyLeafLevelHaveData=" + this.getOnlyLeafLevelHaveData() + ", threadCount=" + this.getThreadCount() + ", outDataSourceKey=" + this.getOutDataSourceKey() + ", outDatasetName=" + this.getOutDatasetName() + ")";
    }
}
