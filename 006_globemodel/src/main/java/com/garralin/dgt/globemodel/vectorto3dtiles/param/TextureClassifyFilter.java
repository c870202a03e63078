/*
 * Holds one texture-matching rule: a filter string paired with a wall image name and a roof image
 * name. The fields are set and read through plain getters and setters with no checks, so any of
 * them may be null. Equality, hashing and the text form all walk the same three fields in the same
 * order: filter, wall image, roof image. This lets the parameter class that holds arrays of these
 * rules compare and hash them element by element.
 */
package com.garralin.dgt.globemodel.vectorto3dtiles.param;

/**
 * 描述：矢量转3dtiles参数，纹理匹配过滤
 */
public class TextureClassifyFilter {

    /** 过滤条件 */
    private String filter;

    /** 侧面纹理图片名称 */
    private String wallImage;

    /** 屋顶纹理图片名称 */
    private String roofImage;

    public String getFilter() {
        return filter;
    }

    public String getWallImage() {
        return wallImage;
    }

    public String getRoofImage() {
        return roofImage;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setWallImage(String wallImage) {
        this.wallImage = wallImage;
    }

    public void setRoofImage(String roofImage) {
        this.roofImage = roofImage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TextureClassifyFilter)) return false;
        TextureClassifyFilter other = (TextureClassifyFilter) o;
        // Checking the other object's canEqual as well as instanceof keeps equals symmetric when a
        // subclass overrides canEqual to reject plain instances.
        if (!other.canEqual((Object) this)) return false;
        Object this$filter = this.getFilter();
        Object other$filter = other.getFilter();
        // Two nulls count as equal, but a null against a non-null value does not; String.equals is
        // case-sensitive, so "Brick" and "brick" differ.
        if (this$filter == null ? other$filter != null : !this$filter.equals(other$filter)) return false;
        Object this$wallImage = this.getWallImage();
        Object other$wallImage = other.getWallImage();
        if (this$wallImage == null ? other$wallImage != null : !this$wallImage.equals(other$wallImage)) return false;
        Object this$roofImage = this.getRoofImage();
        Object other$roofImage = other.getRoofImage();
        if (this$roofImage == null ? other$roofImage != null : !this$roofImage.equals(other$roofImage)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TextureClassifyFilter;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each field as result * 59 plus that field's hash, using 43 for
        // a null field; with all three null this gives ((1*59+43)*59+43)*59+43 = 357642, and int
        // overflow simply wraps.
        int PRIME = 59;
        int result = 1;
        Object $filter = this.getFilter();
        result = result * 59 + ($filter == null ? 43 : $filter.hashCode());
        Object $wallImage = this.getWallImage();
        result = result * 59 + ($wallImage == null ? 43 : $wallImage.hashCode());
        Object $roofImage = this.getRoofImage();
        result = result * 59 + ($roofImage == null ? 43 : $roofImage.hashCode());
        return result;
    }

    public String toString() {
        return "TextureClassifyFilter(filter=" + this.getFilter() + ", wallImage=" + this.getWallImage() + ", roofImage=" + this.getRoofImage() + ")";
    }
}
