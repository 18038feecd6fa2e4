/*
 * Sending side of a device-to-device media clone: the user accepts a local-network notice, picks
 * images, videos or audio, and then scans the other device's address with CloneScanActivity. Each
 * pick button goes through checkAgreementThen, which only proceeds once the notice dialog has set
 * agreedToTerms, and a confirm dialog then launches the media picker. The picker result reaches
 * updateSelection, which stores the type and items and moves on to showScanConfirm; that either
 * opens the scanner directly or asks first and checks Wi-Fi. A returned address is handed with the
 * stored type and items to CloneTransmissionActivity, and this screen closes.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.quamedex.shqhxf.sokbwzt.ViewIds;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;

public final class CloneOldActivity extends BaseActivity {
   /**
    * Lazily created by findCachedView; maps a view id to the view found for it.
    */
   private HashMap viewCache;
   /**
    * Registered in initView and null before that, which is why every launch site checks it.
    */
   private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;
   private ActivityResultLauncher<Intent> scanLauncher;
   /**
    * Set at the end of initView; only checkWifiAndScan reads it.
    */
   private WifiManager wifiManager;
   private int transferType = 1; // 1:图片 2:视频 3:音频
   /**
    * Items from the latest pick; each pick replaces the contents, and the list is passed to the
    * transmission screen.
    */
   private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
   /**
    * Time the scan confirmation dialog was last shown; it starts at 0, so the first scan always
    * asks.
    */
   private long lastScanTime;
   /**
    * Set only by the notice dialog's accept button and never reset while this activity lives.
    */
   private boolean agreedToTerms;

   // Within this interval after the last confirmation the scanner opens without asking again
   private final long scanIntervalMillis = 30000L;

   /**
    * Body text of the notice dialog built in showAgreement.
    */
   private final String noticeText = "本功能需要使用您的本地网络IP地址，仅用于：\n1. 在本地网络中扫描可连接的设备\n2. 建立点对点直接传输连接\n3. 不经过任何服务器，完全在本地完成传输\n\n我们承诺：\n- 仅在传输时临时使用IP地址\n- 不会存储或上传您的IP信息\n- 传输完成后立即丢弃IP信息";

   /**
    * When the notice has not been accepted, it shows the notice again and drops onConfirm, so the
    * user must tap the pick button again after agreeing. Otherwise it asks for confirmation with a
    * message chosen by type, treating any type other than 1 or 2 as audio, and runs onConfirm only
    * when continue is tapped.
    */
   private final void checkAgreementThen(int type, kotlin.jvm.functions.Function0<Unit> onConfirm) {
      if (!this.agreedToTerms) {
         this.showAgreement();
      } else {
         String message;
         switch(type) {
         case 1:
            message = "请选择要传输的图片";
            break;
         case 2:
            message = "请选择要传输的视频";
            break;
         default:
            message = "请选择要传输的音频";
         }

         QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
         builder.setTitle("选择文件类型");
         builder.setMessage(message);
         builder.setCanceledOnTouchOutside(true);
         builder.addAction("取消", CancelDismissListener.INSTANCE);
         builder.addAction("继续", new ContinueListener(onConfirm));
         builder.show();
      }
   }

   /**
    * Called from the picker callback; it copies the picked list into the field so a later pick
    * replaces an earlier one, then goes straight on to the scan step.
    */
   private final void updateSelection(int type, ArrayList<MediaModel> selectedItems) {
      this.transferType = type;
      this.selectedItems.clear();
      this.selectedItems.addAll(selectedItems);
      this.showScanConfirm();
   }

   /**
    * Example: showing the dialog at t = 100000 ms sets lastScanTime; a second pick at t = 120000
    * ms gives 20000 < 30000 and opens the scanner at once, skipping the Wi-Fi check, while a pick
    * at t = 140000 ms shows the dialog again.
    */
   private final void showScanConfirm() {
      long currentTime = System.currentTimeMillis();
      if (currentTime - this.lastScanTime < this.scanIntervalMillis) {
         ActivityResultLauncher<Intent> launcher = this.scanLauncher;
         if (launcher != null) {
            launcher.launch(new Intent(this, CloneScanActivity.class));
         }

      } else {
         // The time is stored when the dialog appears, so cancelling it still starts the 30 s
         // window.
         this.lastScanTime = currentTime;
         QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
         builder.setTitle("网络连接确认");
         builder.setMessage("即将扫描同一网络下的设备，请确保：\n1. 两台设备连接同一Wi-Fi\n2. 已授予网络权限");
         builder.setCanceledOnTouchOutside(false);
         builder.addAction("取消", CancelScanListener.INSTANCE);
         builder.addAction("开始扫描", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
               dialog.dismiss();
               CloneOldActivity.this.checkWifiAndScan();
            }
         });
         builder.show();
      }
   }

   /**
    * A network id of -1 means the device is not on a Wi-Fi network, so the user is offered
    * settings instead of a scan; any exception while reading the state ends in the network error
    * dialog.
    */
   private final void checkWifiAndScan() {
      try {
         WifiInfo info = this.wifiManager.getConnectionInfo();
         if (info.getNetworkId() == -1) {
            this.showWifiNotConnected();
            return;
         }

         ActivityResultLauncher<Intent> launcher = this.scanLauncher;
         if (launcher != null) {
            launcher.launch(new Intent(this, CloneScanActivity.class));
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.showNetworkError();
      }

   }

   /**
    * Reads the address that CloneScanActivity stores under ipAddress; a null or empty value leaves
    * this screen open and does nothing.
    */
   private final void handleScanResult(Intent data) {
      String ip = data.getStringExtra("ipAddress");
      if (ip != null && ip.length() != 0) {
         CloneTransmissionActivity.Launcher.start2(this, this.transferType, this.selectedItems, ip);
         this.finish();
      }
   }

   @Override
   protected void initView() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("选择数据");
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CloneOldActivity.this.finish();
         }
      });
      // The notice appears as soon as the screen opens, before any pick button can pass
      // checkAgreementThen.
      this.showAgreement();
      this.pickerLauncher = this.registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
         @Override
         public final void onActivityResult(PickerMediaResult it) {
            if (it.isPicked()) {
               int type = it.getRequestCode();
               // The request code doubles as the transfer type; a code outside 1 to 3 is ignored.
               if (type != 1 && type != 2 && type != 3) {
                  return;
               }

               CloneOldActivity.this.updateSelection(type, it.getResultData());
            }

         }
      });
      this.scanLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public final void onActivityResult(ActivityResult it) {
            // Cancelled scans are ignored.
            if (it.getResultCode() == RESULT_OK && it.getData() != null) {
               CloneOldActivity.this.handleScanResult(it.getData());
            }
         }
      });
      this.setupPickButtons();
      this.wifiManager = this.getSystemService(WifiManager.class);
   }

   /**
    * The three buttons share one flow: the number passed to checkAgreementThen matches the
    * picker's media kind and request code, and that request code comes back as the transfer type.
    * Each pick allows at most 50 items.
    */
   private final void setupPickButtons() {
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickImage)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CloneOldActivity.this.checkAgreementThen(1, () -> {
               ActivityResultLauncher<PickerMediaParameter> launcher = CloneOldActivity.this.pickerLauncher;
               if (launcher != null) {
                  PickerMediaParameter request = new PickerMediaParameter();
                  request.image();
                  request.max(50);
                  request.requestCode(1);
                  launcher.launch(request);
               }
               return Unit.INSTANCE;
            });
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickVideo)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CloneOldActivity.this.checkAgreementThen(2, () -> {
               ActivityResultLauncher<PickerMediaParameter> launcher = CloneOldActivity.this.pickerLauncher;
               if (launcher != null) {
                  PickerMediaParameter request = new PickerMediaParameter();
                  request.video();
                  request.max(50);
                  request.requestCode(2);
                  launcher.launch(request);
               }
               return Unit.INSTANCE;
            });
         }
      });
      ((QMUIAlphaImageButton)this.findCachedView(ViewIds.pickAudio)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CloneOldActivity.this.checkAgreementThen(3, () -> {
               ActivityResultLauncher<PickerMediaParameter> launcher = CloneOldActivity.this.pickerLauncher;
               if (launcher != null) {
                  PickerMediaParameter request = new PickerMediaParameter();
                  request.audio();
                  request.max(50);
                  request.requestCode(3);
                  launcher.launch(request);
               }
               return Unit.INSTANCE;
            });
         }
      });
   }

   /**
    * Accepting is the only action, and the only place agreedToTerms is set; touching outside does
    * not close the dialog.
    */
   private final void showAgreement() {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
      builder.setTitle("数据传输说明");
      builder.setMessage(this.noticeText);
      builder.setCanceledOnTouchOutside(false);
      builder.addAction("同意并继续", new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int index) {
            CloneOldActivity.this.agreedToTerms = true;
            dialog.dismiss();
         }
      });
      builder.show();
   }

   private final void showNetworkError() {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
      builder.setTitle("网络错误");
      builder.setMessage("无法获取网络状态，请检查网络设置");
      builder.addAction("确定", ConfirmDismissListener.INSTANCE);
      builder.show();
   }

   private final void showWifiNotConnected() {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
      builder.setTitle("网络未连接");
      builder.setMessage("请先连接Wi-Fi网络以获得最佳传输体验");
      builder.addAction("去连接", new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
            // Opens the system Wi-Fi settings; nothing rechecks on return, so the user has to pick
            // again to reach the scan.
            CloneOldActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
         }
      });
      builder.addAction("取消", CancelWifiListener.INSTANCE);
      builder.show();
   }

   @Override
   protected int getLayoutId() {
      return zxs.yq.cyboxlifeee.R.layout.activity_clone_old;
   }

   /**
    * Finds a view once and keeps it in viewCache; a null lookup is stored, but because get then
    * returns null it is looked up again on the next call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
