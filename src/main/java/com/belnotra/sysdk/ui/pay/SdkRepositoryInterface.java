package com.belnotra.sysdk.ui.pay;

import com.belnotra.sysdk.entity.InitEntity;
import com.belnotra.sysdk.entity.PayParams;

/**
 * What init brought from the server, the device's machine code and the order being paid.
 */
public class SdkRepositoryInterface {

    private static SdkRepositoryInterface sInstance;

    private String machineCode;
    private InitEntity initEntity;
    private PayParams payParams;

    public static synchronized SdkRepositoryInterface getInstance() {
        if (sInstance == null) {
            sInstance = new SdkRepositoryInterface();
        }
        return sInstance;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public void init(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    /**
     * Rebates go through the helper app when the server turns rebate on.
     */
    public boolean isToAppRebate() {
        return initEntity != null && initEntity.getRebate() == 1;
    }

    public String getBox_url() {
        return initEntity == null ? "" : initEntity.getBox_url();
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }
}
