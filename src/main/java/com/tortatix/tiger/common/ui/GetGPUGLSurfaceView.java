/*
 * GLSurfaceView subclass whose only constructor is protected and passes a null Context.
 */
package com.tortatix.tiger.common.ui;

import android.opengl.GLSurfaceView;

public class GetGPUGLSurfaceView extends GLSurfaceView {
    protected GetGPUGLSurfaceView() {
        super(null);
    }
}
