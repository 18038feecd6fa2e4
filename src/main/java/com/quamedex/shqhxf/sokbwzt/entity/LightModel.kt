package com.quamedex.shqhxf.sokbwzt.entity

import zxs.yq.cyboxlifeee.R

/**
 * A light effect: list icon, checked icon and the effect image laid over the picture.
 */
class LightModel(val icon: Int, val checkIcon: Int, val bigIcon: Int) {
    companion object {
        fun getLightModel(): MutableList<LightModel> = mutableListOf(
            LightModel(R.mipmap.ic_light1, R.mipmap.ic_light1_t, R.mipmap.ic_light_big1),
            LightModel(R.mipmap.ic_light2, R.mipmap.ic_light2_t, R.mipmap.ic_light_big2),
            LightModel(R.mipmap.ic_light3, R.mipmap.ic_light3_t, R.mipmap.ic_light_big3)
        )
    }
}
