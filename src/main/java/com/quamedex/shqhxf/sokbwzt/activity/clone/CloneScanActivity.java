/*
 * Camera QR scanner that returns the other device's IPv4 address to CloneOldActivity. initView
 * starts the camera when the camera permission is held; otherwise it shows an empty view whose
 * button requests the permission, and onSystemPermissionReturned either retries or shows a dialog
 * offering settings. startCamera builds a DefaultCameraScan on the preview view and sends each
 * decoded text to handleResult. handleResult finishes with the address as RESULT_OK or shows a
 * toast. The scanner is released in onDestroy.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import com.quamedex.shqhxf.sokbwzt.ViewIds;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.king.zxing.ViewfinderView;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.ICamera;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.quexin.pickmedialib.util.PermissionUtils;

import com.google.zxing.Result;
import com.hjq.permissions.XXPermissions;

import kotlin.text.Regex;

import java.util.HashMap;

import zxs.yq.cyboxlifeee.R;

public final class CloneScanActivity extends BaseActivity {
   private HashMap viewCache;
   /**
    * Replaced on each startCamera call and released both there and in onDestroy.
    */
   private CameraScan scanner;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_clone_scan;
   }

   @Override
   protected void initView() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CloneScanActivity.this.finish();
         }
      });
      QMUIStatusBarHelper.setStatusBarLightMode(this);
      if (XXPermissions.isGranted(this, "android.permission.CAMERA")) {
         this.startCamera();
      } else {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).show(false, "", "未授予相机权限，无法使用", "去授权", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // On grant the camera starts right away, without leaving this screen.
               PermissionUtils.requestPermissions(CloneScanActivity.this, "相机扫码", new PermissionUtils.Callback() {
                  @Override
                  public final void onGranted() {
                     CloneScanActivity.this.startCamera();
                  }
               }, "android.permission.CAMERA");
            }
         });
      }

   }

   private final void startCamera() {
      ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).hide();
      ViewfinderView zxingView = (ViewfinderView)this.findCachedView(ViewIds.zxing_view);
      zxingView.setVisibility(View.VISIBLE);
      // A new scanner is built on every call and replaces the previous one, which is released
      // first, since onSystemPermissionReturned can call this repeatedly.
      if (this.scanner != null) {
         this.scanner.release();
      }
      this.scanner = new DefaultCameraScan(this, (PreviewView)this.findCachedView(ViewIds.previewView));
      CameraScan currentScanner = this.scanner;
      if (currentScanner != null) {
         currentScanner.setOnScanResultCallback(new CameraScan.OnScanResultCallback() {
            @Override
            public final boolean onScanResultCallback(Result result) {
               CloneScanActivity.this.handleResult(result.getText());
               return true;
            }
         });
      }

      ICamera camera = this.scanner;
      if (camera != null) {
         camera.startCamera();
      }

   }

   @Override
   protected void onSystemPermissionReturned() {
      super.onSystemPermissionReturned();
      if (XXPermissions.isGranted(this, "android.permission.CAMERA")) {
         this.startCamera();
      } else {
         this.showCameraPermissionDialog();
      }

   }

   /**
    * Neither back nor an outside touch closes it, so the user must choose; cancel finishes this
    * screen without a result, which CloneOldActivity ignores.
    */
   private final void showCameraPermissionDialog() {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.activity);
      builder.setMessage("未授予相机权限，无法进行扫描！");
      builder.addAction("取消", new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
            CloneScanActivity.this.finish();
         }
      });
      builder.addAction("去授权", new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(CloneScanActivity.this, "android.permission.CAMERA");
         }
      });
      builder.setCancelable(false);
      builder.setCanceledOnTouchOutside(false);
      builder.show();
   }

   private final void handleResult(String result) {
      String line = "result=" + result;
      System.out.println(line);
      // Only an IPv4 address is accepted as the other device
      Regex ipPattern = new Regex("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
      if (ipPattern.matches(result)) {
         Intent intent = new Intent();
         intent.putExtra("ipAddress", result);
         // The caller requires RESULT_OK before it reads the address.
         this.setResult(RESULT_OK, intent);
         this.finish();
      } else {
         Toast.makeText(this, "未识别的设备！", Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   protected void onDestroy() {
      if (this.scanner != null) {
         this.scanner.release();
      }
      super.onDestroy();
   }

   /**
    * Same lazy id-to-view cache as in CloneOldActivity; a null result is stored but looked up
    * again on the next call.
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
