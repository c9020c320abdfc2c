/*
 * A TextureView that can be handed a SurfaceTexture to reinstate when it is attached to a window.
 * The caller stores the texture with setCacheSurfaceTexture. On each attach, if the view's current
 * texture differs from the stored one, the stored texture is set back on the view.
 */
package com.youku.playerservice.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class MoveableTextureView extends TextureView
{
  private SurfaceTexture cacheSurfaceTexture;

  public MoveableTextureView(Context context)
  {
    super(context);
  }

  public MoveableTextureView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public MoveableTextureView(Context context, AttributeSet attributeSet, int defStyleAttr)
  {
    super(context, attributeSet, defStyleAttr);
  }

  /**
   * The reference is held until replaced. Passing null turns off the reinstating on attach.
   */
  public void setCacheSurfaceTexture(SurfaceTexture surfaceTexture)
  {
    cacheSurfaceTexture = surfaceTexture;
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // setSurfaceTexture needs API 16. A null cache, or a texture that is already in place, skips
    // the call.
    if ((getSurfaceTexture() != cacheSurfaceTexture) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (cacheSurfaceTexture != null))
      setSurfaceTexture(cacheSurfaceTexture);
  }
}
