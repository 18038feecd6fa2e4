package com.quamedex.shqhxf.sokbwzt.activity.clone;

import f.a.a.a.a.e_2;

/**
 * Maps enum ordinals to switch cases 1 to 3, and every other constant stays 0.
 */
public final class TransferStatusSwitchMap {
   public static final int[] statusMap = new int[e_2.values().length];

   static {
      statusMap[e_2.SENDING.ordinal()] = 1;
      statusMap[e_2.PROGRESS.ordinal()] = 2;
      statusMap[e_2.SUCCESS.ordinal()] = 3;
   }
}
