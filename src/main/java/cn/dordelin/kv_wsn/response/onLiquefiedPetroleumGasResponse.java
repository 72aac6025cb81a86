package cn.dordelin.kv_wsn.response;

/**
 * 液化气状态回调
 */
public interface onLiquefiedPetroleumGasResponse {
    /**
     * 液化气状态回调
     *
     * @param data 数据
     */
    void onLiquefiedPetroleumGasState(boolean data);
}
