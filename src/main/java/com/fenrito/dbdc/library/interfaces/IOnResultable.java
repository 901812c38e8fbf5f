package com.fenrito.dbdc.library.interfaces;

import android.content.Intent;

/**
 * 所有具备嵌套结构中需要对结果进行接收和处理的组件，所对应实现的接口
 */

public interface IOnResultable {

    /**
     * 状态能够处理
     * @return true表示对该结果数据能够处理，false表示该组件不能够处理
     */
    boolean handleResult(int requestCode, int resultCode, Intent data);
}
