// Stand-in for the vendor framework's DmDictValueDTO (the real one cannot be had): a node of a dictionary tree.
package com.garralin.adf.dms.config.dto.dict;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DmDictValueDTO {
    private String id;
    private String pid;
    private String code;
    private String name;
    private List<DmDictValueDTO> children = new ArrayList<>();
}
