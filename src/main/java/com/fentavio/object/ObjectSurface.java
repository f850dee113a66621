/*
 * Layout that holds an OpenGL surface and a renderer and works out a perspective projection.
 * computeProjection fills a viewport and a column-major 4x4 frustum matrix, which
 * setPerspectiveProjection then loads into GL. The render-control methods pass through to the
 * surface and do nothing while no surface is set.
 */
package com.fentavio.object;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fentavio.play.Renderer;

import javax.microedition.khronos.opengles.GL10;

public class ObjectSurface extends LinearLayout {
	private GLSurfaceView glView;
	private Renderer renderer;

	public ObjectSurface(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public ObjectSurface(Context context) {
		super(context);
	}
	
	public void setRenderer(Renderer renderer) {
		this.renderer=renderer;
	}
	
	public void releaseResources() {
	}
	
	/**
	 * Builds a symmetric frustum with a 40-degree vertical field of view, a near plane of 2 and a
	 * far plane of 551, and height must be nonzero. For 800x480, top is about 0.728 and right
	 * about 1.213, so entry 0 is about 1.649 and entry 5 about 2.747, while entries 8 and 9 come
	 * out zero.
	 */
	public static void computeProjection(int width,int height,int[] viewport,float[] projection) {
		final float znear = 2;
		final float zfar = 551;
		viewport[0] = 0;
		viewport[1] = 0;
		viewport[2] = width;
		viewport[3] = height;
		float aspectRatio = (float) width / (float) height;
		float top = (float) Math.tan(40 * (Math.PI / 180.0f) * 0.5f) * znear;
		float bottom = -top;
		float left = aspectRatio * bottom;
		float right = aspectRatio * top;
		float deltaX = right - left;
		float deltaY = top - bottom;
		float deltaZ = zfar - znear;
		Matrix.setIdentityM(projection,0);
		float n2 = 2.0f * znear;
		projection[0] = n2 / deltaX;
		projection[5] = n2 / deltaY;
		projection[8] = (right + left) / deltaX;
		projection[9] = (top + bottom) / deltaY;
		projection[10] = -(zfar + znear) / deltaZ;
		projection[11] = -1;
		projection[14] = (-n2 * zfar) / deltaZ;
		projection[15] = 0;
	}

	public void setPerspectiveProjection(GL10 gl,int[] viewport,float[] projection) {
		gl.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Leaves GL in projection matrix mode, so callers must switch back before setting model
		// transforms.
		gl.glLoadMatrixf(projection,0);
	}	

	public void renderIfManual() {
		// In continuous mode the surface redraws by itself, so only on-demand mode needs an
		// explicit request.
		if(glView!=null&&glView.getRenderMode()==GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
			glView.requestRender();
		}
	}

	public void pauseRendering() {
		if(glView!=null) {
			glView.onPause();
		}
	}

	public void resumeRendering() {
		if(glView!=null) {
			glView.onResume();
		}
	}
}
