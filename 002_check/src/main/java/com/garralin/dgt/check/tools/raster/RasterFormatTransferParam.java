/*
 * Holds the source and target raster formats that choose the conversion path and the output file
 * extension.
 */
package com.garralin.dgt.check.tools.raster;

import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

@Data
public class RasterFormatTransferParam implements IToolParam {
  private RasterFormatEnum sourceFormat;

  private RasterFormatEnum targetFormat;

}
