package com.quamedex.shqhxf.sokbwzt.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One exported work, saved with LitePal.
 */
public class Work1Model extends LitePalSupport {

    public String path;
}
