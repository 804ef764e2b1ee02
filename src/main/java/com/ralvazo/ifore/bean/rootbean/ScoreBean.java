package com.ralvazo.ifore.bean.rootbean;

/**
 * Reply to a score task: result is the number of points awarded (0 when none).
 */
public class ScoreBean extends BaseUserSystemBean {

    private int result;

    public int getResult() {
        return result;
    }

}
