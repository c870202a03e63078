// Stand-in for the vendor framework's ServiceDatasetDTO (the real one cannot be had): a layer of a tile service.
package com.garralin.adf.dms.datasource.dto.dataset;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ServiceDatasetDTO extends DatasetDTO {
    /** adf.gis geosrv.ServiceType value */
    private int serviceType;
    private String serviceUrl;
}
