/*
 * Opens the camera, passes each preview frame to a ZBar ImageScanner, and returns as soon as a
 * barcode is decoded. The trimmed text goes into appPedidos.LastBarcodeRead and the result is
 * RESULT_OK. The result is RESULT_CANCELED when there is no camera, the camera fails to open, Back
 * is pressed, or autofocus has cycled about ten times without a read. The camera is opened in
 * onResume and released in onPause. A Handler repeats autofocus every 500 ms while previewing is
 * true.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import br.com.norrorix.genericos.CameraPreview;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ActBarcodeScanner extends ActivityBase {
	static {
		// Loads the native iconv library once, when the class is first loaded, before any scanner
		// is built.
		System.loadLibrary("iconv");
	}

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	private ImageScanner scanner;
	private boolean barcodeScanned = false;
	private boolean previewing = true;
    private int tentativas = 0;
	private static final String TAG = "BarcodeScanner";
	
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// previewing turns false after a decode or a release, so the autofocus cycle stops
			// calling a camera that is stopped or released.
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Wraps the raw frame, at the preview's width and height, as a Y800 image for the
			// scanner.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);
			
			// scanImage returns the number of symbols found, so any nonzero value means at least
			// one barcode.
			if (result != 0) {
				previewing = false;
				// The callback is detached and the preview stopped so that no more frames arrive
				// while finishing.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// Only the first symbol is used, and the break ends the loop.
				for (Symbol sym : syms) {
					Log.i(TAG, sym.getData());
		            appPedidos.LastBarcodeRead = sym.getData().trim();
					releaseCamera();
					setResult(RESULT_OK, new Intent());
			        finish();
					barcodeScanned = true;
					break;
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
            // tentativas counts autofocus callbacks. The third callback (value 2) turns the flash
            // off, and the eleventh (value 10) cancels the scan.
            if (tentativas == 2) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
            // The next focus is scheduled before the cancel check. The cancel releases the camera,
            // which sets previewing to false, so the pending run does nothing.
            autoFocusHandler.postDelayed(doAutoFocus, 500);
            if (tentativas == 10) {
                cancelScanner();
            }
            tentativas++;
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.barcode_scanner);
    }

    // A câmera é aberta ao entrar na tela e liberada ao sair dela, para que outros apps a usem.
    @Override
    protected void onResume() {
        super.onResume();
        // The isFinishing check stops the camera from reopening on a screen that has already been
        // cancelled or completed.
        if (mCamera == null && !isFinishing())
            initControls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview view is removed so that the next onResume can add a fresh one for the new
        // camera.
        releaseCamera();
        ((FrameLayout) findViewById(R.id.cameraPreview)).removeView(mPreview);
    }

	private void initControls() {
		if (Camera.getNumberOfCameras() == 0) {
			cancelScanner();
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		if (mCamera == null) {
            cancelScanner();
            return;
        }
		previewing = true;

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// A density of 3 makes the scanner read every third pixel row and column.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
        scanner.enableCache(false);
		
		// CameraPreview receives both callbacks, so frames reach previewCb and focus results reach
		// autoFocusCB.
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
		preview.addView(mPreview);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releases the camera and sets the cancelled result before the default Back handling
            // runs.
            cancelScanner();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	public static Camera getCameraInstance(){
	      Camera c = null;
	      try {
	          c = Camera.open(); // attempt to get a Camera instance
	      }
	      catch (Exception ignored){
	    	  
	      }
	      // Returns null instead of throwing when Camera.open fails, and initControls then
	      // cancels.
	      return c; // returns null if camera is unavailable
	    }

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private void cancelScanner() {
        releaseCamera();
		setResult(RESULT_CANCELED, new Intent());
        finish();
	}
}
