/*
 * Pairs a type string, fixed at construction, with a mutable cmd string that stays null until
 * setCmd is called.
 */
package com.quamedex.shqhxf.sokbwzt.entity;

public final class TransformTypeModel {
    private final String type;

    private String cmd;

    public TransformTypeModel(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    public final String getCmd() {
        return this.cmd;
    }

    public final void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
