package com.quamedex.shqhxf.sokbwzt.entity;

/**
 * EventBus event: the main screen's content changed (posted after the camera saves a shot).
 */
public class RefreshMainEvent {
}
