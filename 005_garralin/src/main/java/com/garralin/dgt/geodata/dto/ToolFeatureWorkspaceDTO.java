/*
 * Pairs a source and a target feature workspace so a tool can release both with one close call.
 */
package com.garralin.dgt.geodata.dto;

import com.garralin.adf.gis.geodb.IFeatureWorkspace;

public class ToolFeatureWorkspaceDTO {
    private IFeatureWorkspace sourceWorkspace;
    private IFeatureWorkspace targetWorkspace;

    public IFeatureWorkspace getSourceWorkspace() {
        return sourceWorkspace;
    }

    public void setSourceWorkspace(IFeatureWorkspace sourceWorkspace) {
        this.sourceWorkspace = sourceWorkspace;
    }

    public IFeatureWorkspace getTargetWorkspace() {
        return targetWorkspace;
    }

    public void setTargetWorkspace(IFeatureWorkspace targetWorkspace) {
        this.targetWorkspace = targetWorkspace;
    }

    /**
     * Closes the source before the target and skips either one that was never set, so it works
     * with only one workspace assigned.
     */
    public void close() {
        if (sourceWorkspace != null) {
            sourceWorkspace.close();
        }
        if (targetWorkspace != null) {
            targetWorkspace.close();
        }
    }
}
