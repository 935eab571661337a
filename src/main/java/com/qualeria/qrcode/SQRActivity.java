/*
 * Scans a QR code with the camera and returns its text. The camera is opened in onResume and
 * released in onPause, and preview starts once both the camera and the SurfaceView's surface
 * exist, whichever comes last. Every preview frame goes to onPreviewFrame, which runs a
 * QRCodeReader on the frame's luminance; the first success returns the text under the "result"
 * extra with RESULT_OK and finishes the activity, while frames without a code are dropped.
 */
package com.qualeria.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualeria.culturejingan.R;

import java.io.IOException;

/** 扫描二维码：解码相机预览帧，读到二维码后把内容作为 result 返回 */
public class SQRActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView preview_view;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	/**
	 * Follows the surface's lifetime through the holder callbacks, so openCamera knows whether to
	 * start preview at once or leave it to surfaceCreated.
	 */
	private boolean hasSurface = false;
	private int previewWidth;
	private int previewHeight;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.captureabc);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		mSurfaceHolder = preview_view.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		mCamera = Camera.open();
		// The decoder reads frames at this size, so it is captured once when the camera opens.
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// This rotates only what is displayed; frames delivered to the preview callback keep the
		// sensor's orientation and reach the decoder unrotated.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview instead.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Removing the callback first stops frames arriving for a camera that is about to be
			// released; nulling mCamera makes repeated calls and surfaceCreated see no camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Mirrors openCamera: whichever of camera and surface becomes ready second starts the
		// preview.
		hasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A camera opened later then waits for a new surface before previewing.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The source covers the whole frame with no crop; PlanarYUVLuminanceSource reads the first
		// width times height bytes, which in the camera's default NV21 format form the brightness
		// (Y) plane.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				previewWidth, previewHeight, 0, 0, previewWidth, previewHeight,
				false);
		// HybridBinarizer turns the luminance into the black-and-white bitmap the reader works on.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = mReader.decode(bitmap);
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			// Closing the camera before finishing stops further frames from being decoded after
			// the result has been set.
			closeCamera();
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，继续等下一帧
		} finally {
			// Runs after success and failure alike, so each frame starts from a fresh reader
			// state.
			mReader.reset();
		}
	}
}
