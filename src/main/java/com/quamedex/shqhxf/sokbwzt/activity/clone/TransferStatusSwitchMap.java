/*
 * Lookup table from SendStatus ordinal to a case number, for use in a switch: SENDING 1, PROGRESS
 * 2, SUCCESS 3, and every other status 0.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import file.transfer.lib.send.event.SendStatus;

public final class TransferStatusSwitchMap {
   public static final int[] statusMap = new int[SendStatus.values().length];

   static {
      statusMap[SendStatus.SENDING.ordinal()] = 1;
      statusMap[SendStatus.PROGRESS.ordinal()] = 2;
      statusMap[SendStatus.SUCCESS.ordinal()] = 3;
   }
}
