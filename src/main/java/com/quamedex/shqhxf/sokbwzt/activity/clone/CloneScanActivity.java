package com.quamedex.shqhxf.sokbwzt.activity.clone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import com.quamedex.shqhxf.sokbwzt.ViewIds;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.king.zxing.ViewfinderView;
import com.king.zxing.i_2;
import com.king.zxing.l_2;
import com.king.zxing.m_2;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.v.h_2;

import g.d.d.o_2;
import g.e.a.i0;

import i.f0.f_2;

import java.util.HashMap;

import zxs.yq.cyboxlifeee.R;

/**
 * Reads a code with the camera and returns it to the caller as "ipAddress" when it matches an IPv4
 * address.
 */
public final class CloneScanActivity extends BaseActivity {
   private HashMap viewCache;
   private i_2 scanner;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_clone_scan;
   }

   @Override
   protected void initViews() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).g().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CloneScanActivity.this.finish();
         }
      });
      g.g.a.p.m_2.m(this);
      // Without camera permission, the empty view offers a button whose grant callback starts the
      // camera.
      if (i0.f(this, "android.permission.CAMERA")) {
         this.startCamera();
      } else {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).i(false, "", "未授予相机权限，无法使用", "去授权", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               h_2.c(CloneScanActivity.this, "相机扫码", new h_2.b() {
                  @Override
                  public final void a() {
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
      zxingView.setVisibility(0);
      // A new scanner is built on every call and replaces the previous reference, and refresh can
      // call this repeatedly.
      this.scanner = new l_2(this, (PreviewView)this.findCachedView(ViewIds.previewView));
      i_2 currentScanner = this.scanner;
      if (currentScanner != null) {
         currentScanner.d(new i_2.a() {
            @Override
            public final boolean a(o_2 result) {
               CloneScanActivity.this.handleResult(result.f());
               return false;
            }
         });
      }

      m_2 camera = this.scanner;
      if (camera != null) {
         camera.a();
      }

   }

   /**
    * Re-checks the camera permission on every refresh. Without it, the dialog either closes the
    * screen or asks for the permission again.
    */
   @Override
   protected void refresh() {
      super.refresh();
      if (i0.f(this, "android.permission.CAMERA")) {
         this.startCamera();
      } else {
         this.showCameraPermissionDialog();
      }

   }

   private final void showCameraPermissionDialog() {
      com.qmuiteam.qmui.widget.dialog.b.c_2 builder = new com.qmuiteam.qmui.widget.dialog.b.c_2(this.activity);
      builder.C("未授予相机权限，无法进行扫描！");
      builder.c("取消", new com.qmuiteam.qmui.widget.dialog.c_2.b() {
         @Override
         public final void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index) {
            dialog.dismiss();
            CloneScanActivity.this.finish();
         }
      });
      builder.c("去授权", new com.qmuiteam.qmui.widget.dialog.c_2.b() {
         @Override
         public final void a(com.qmuiteam.qmui.widget.dialog.b dialog, int index) {
            dialog.dismiss();
            i0.n(CloneScanActivity.this, "android.permission.CAMERA");
         }
      });
      builder.u(false);
      builder.t(false);
      builder.w();
   }

   private final void handleResult(String result) {
      String line = "result=" + result;
      System.out.println(line);
      // Only an IPv4 address is accepted as the other device
      f_2 ipPattern = new f_2("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
      if (ipPattern.a(result)) {
         Intent intent = new Intent();
         // This key must match the one read in CloneOldActivity.handleScanResult.
         intent.putExtra("ipAddress", result);
         // -1 is Activity.RESULT_OK, which the caller requires before it reads the address.
         this.setResult(-1, intent);
         this.finish();
      } else {
         // Any other text shows a short toast and the scan screen stays open.
         Toast.makeText(this, "未识别的设备！", 0).show();
      }

   }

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
