/*
 * Bridges a SurfaceView to a Camera that is already open: the holder callback starts the preview
 * when the surface appears and restarts it when the surface changes. Each start wires the frame
 * callback and one autofocus request. The caller owns the camera, and nothing here stops or
 * releases it.
 */
package br.com.norrorix.genericos;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Mostra o preview da camera para o ActBarcodeScanner. Quando a superficie existe, liga o preview,
 * entrega cada quadro ao previewCallback e dispara o primeiro autofoco (o autoFocusCallback agenda os
 * seguintes). A camera e liberada pela activity, nao aqui.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";

	private final Camera camera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		// Without this registration none of the surface callbacks below would fire, and the
		// preview would never start.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		iniciarPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A change can arrive before any surface exists; starting then would fail, so this waits
		// for a later call.
		if (holder.getSurface() == null) {
			return;
		}
		// para antes de mudar; pode nao estar rodando
		try {
			camera.stopPreview();
		} catch (RuntimeException e) {
			// ignorado
		}
		iniciarPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// a activity para o preview e libera a camera
	}

	private void iniciarPreview(SurfaceHolder holder) {
		try {
			// a activity fica em retrato e o sensor e paisagem
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// Only one focus request is made per start; any further ones depend on the callback
			// the caller passed in.
			camera.autoFocus(autoFocusCallback);
		} catch (IOException | RuntimeException e) {
			// camera ja liberada pela activity ou superficie invalida
			Log.d(TAG, "Erro ao iniciar o preview: " + e.getMessage());
		}
	}
}
