/*
 * Lists the three interaction states Pan, Mark and Editor as plain constants without values.
 */
package com.velravik.map.struct;

public enum DtisInterActionState {
    Pan,
    Mark,
    Editor//根据选中的类型确定编辑类型
}
