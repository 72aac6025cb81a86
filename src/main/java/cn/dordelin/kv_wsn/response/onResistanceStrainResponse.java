package cn.dordelin.kv_wsn.response;

/**
 * 电阻应变回调
 */
public interface onResistanceStrainResponse {
    /**
     * 电阻应变回调
     *
     * @param data 数据
     */
    void onResistanceStrain(double data);
}
