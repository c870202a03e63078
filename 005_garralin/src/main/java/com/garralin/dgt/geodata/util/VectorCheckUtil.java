/*
 * Validates a tool's input and output locations and chooses a read/write mode. readWriteModel
 * picks the mode from whether each data-source key is blank and from the overwrite flag. The
 * data-source checks fetch the source through the Spring-managed DataSourceService and test the
 * connection. The file checks verify existence and format, and they may create an output
 * directory. Failed checks surface as exceptions from Assert or the service.
 */
package com.garralin.dgt.geodata.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.util.VectorFileUtil;
import com.garralin.dgt.frame.util.VectorPathUtil;

import java.io.File;

import org.springframework.util.Assert;

/**
 * 矢量数据捡查工具
 */
public class VectorCheckUtil {

    /**
     * 读写模式
     */
    public static VectorReadWriteEnum readWriteModel(DataParam inputData,DataParam outputData, boolean isOverwrite) {
        String inputDsKey = inputData.getDsKey();
        String outputDsKey = outputData.getDsKey();
        // A blank input key gives the F-family modes and a present key gives the D-family. For
        // example, a blank input key, no overwrite and a non-blank output key give F2D.
        if (StrUtil.isBlank(inputDsKey)) {
            // When overwriting, the output key is ignored entirely.
            if (isOverwrite) {
                return VectorReadWriteEnum.F;
            }
            if (StrUtil.isBlank(outputDsKey)) {
                return VectorReadWriteEnum.F2F;
            } else {
                return VectorReadWriteEnum.F2D;
            }
        }

        // Same rule for a database input: overwrite wins, then the output key picks D2F or D2D.
        if (isOverwrite) {
            return VectorReadWriteEnum.D;
        }
        if (StrUtil.isBlank(outputDsKey)) {
            return VectorReadWriteEnum.D2F;
        } else {
            return VectorReadWriteEnum.D2D;
        }
    }

    /**
     * 输入数据库捡查
     */
    public static void checkDsInput(DataParam inputData) {
        String dsKey = inputData.getDsKey();
        VectorDbUtil.check(dsKey);
    }

    /**
     * 输出数据库捡查
     */
    public static void checkDsOutput(DataParam outputData) {
        //检查工作空间
        String dsKey = outputData.getDsKey();
        // The service is looked up from the Spring context on every call.
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(dsKey);
        dataSourceService.testConnect(dataSourceDTO);
    }


    /**
     * 输入文件捡查
     *
     * @param inputData  输入文件
     * @param mustExist  true 存在已存在的矢量文件。如shp文件
     *                   false 创建不存在的矢量文件。如shp文件 或者dwg路径
     * @param formatEnum 文件格式
     */
    public static void checkFileInput(DataParam inputData, boolean mustExist, VectorFormatEnum formatEnum) {
        // With mustExist, the file must exist and its content must match the format. Otherwise
        // only the path is checked against the format.
        if (mustExist) {
            File file = new File(inputData.getFilePath());
            Assert.state(FileUtil.exist(file), "输入数据不存在");
            Assert.state(VectorFileUtil.match(file, formatEnum), "输入数据格式不正确");
        } else {
            Assert.state(VectorPathUtil.exactlyMatch(inputData.getFilePath(), formatEnum), "输入数据格式不正确");
        }
    }

    /**
     * 对输出文件捡查
     *
     * @param outputData 输出文件
     */
    public static void checkFileOutput(DataParam outputData) {
        String outputDataFilePath = outputData.getFilePath();
        File outfile = new File(outputDataFilePath);
        // An existing directory passes without any check; an existing file must match a vector
        // format exactly.
        if (outfile.exists()) {
            if (outfile.isFile()) {
                Assert.state(VectorFileUtil.exactlyMatchFile(outfile), "输出数据格式不正确");
            }
        } else {
            // 不存在  可能是矢量文件或文件夹
            VectorFormatEnum formatEnum = VectorPathUtil.vectorFormat(outputDataFilePath);
            // A missing Shapefile path that doesn't end in .shp is created as a directory, e.g.
            // out/roads. A missing out/roads.shp, or a missing path of any other format, is left
            // as is.
            if (formatEnum == VectorFormatEnum.Shapefile) {
                if (!StrUtil.endWithIgnoreCase(outputDataFilePath, ".shp")) {
                    // 创建文件目录
                    FileUtil.mkdir(outputDataFilePath);
                }
            }
        }
    }
}
