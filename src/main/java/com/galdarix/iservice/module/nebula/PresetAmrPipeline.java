package com.galdarix.iservice.module.nebula;

import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;

/**
 * Registers the custom title view and loads the preset offline H5 package.
 */
public class PresetAmrPipeline implements Runnable{

    @Override
    public void run() {
        // Failures are only printed, so a bad preset package leaves H5 pages without the offline
        // bundle rather than crashing.
        try {
            MPNebula.setCustomViewProvider(new CustomTitleH5ViewProvider());
            MPNebula.loadOfflineNebula("h5_json.json", new MPNebulaOfflineInfo("20210925_0.0.0.43.amr", "20210925", "0.0.0.43"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
