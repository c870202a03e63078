/*
 * Parameter for the empty-geometry tool, holding its single delete switch.
 */
package com.garralin.dgt.geodata.clean.vector;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EmptyGeometryParam implements IToolParam {
    /**
     * 删除图层中的空几何
     */
    private boolean deleteEmptyGeometry;
}
