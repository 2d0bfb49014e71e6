// Stand-in de androidx.core.content.FileProvider (AndroidX core): entrega como content:// os arquivos
// das raizes declaradas no XML da meta-data android.support.FILE_PROVIDER_PATHS do provider
// (no app, res/xml/file_paths.xml com <cache-path name="cache" path="."/>). ActLogin usa getUriForFile
// para instalar o APK baixado.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
	private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";
	private static final String[] COLUNAS_PADRAO = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

	// raizes (nome -> pasta canonica) por authority, lidas uma vez do XML
	private static final Map<String, Map<String, File>> raizesPorAuthority = new HashMap<>();

	private String authority;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		if (info.exported) {
			throw new SecurityException("Provider must not be exported");
		}
		if (!info.grantUriPermissions) {
			throw new SecurityException("Provider must grant uri permissions");
		}
		authority = info.authority.split(";")[0];
	}

	/** content://authority/nome-da-raiz/caminho-relativo; IllegalArgumentException se o arquivo nao esta em nenhuma raiz. */
	public static Uri getUriForFile(Context context, String authority, File file) {
		String caminho = canonico(file).getPath();
		String nomeRaiz = null;
		String caminhoRaiz = null;
		for (Map.Entry<String, File> raiz : getRaizes(context, authority).entrySet()) {
			String p = raiz.getValue().getPath();
			boolean contem = caminho.equals(p) || caminho.startsWith(p.endsWith("/") ? p : p + "/");
			// a raiz mais especifica ganha
			if (contem && (caminhoRaiz == null || p.length() > caminhoRaiz.length())) {
				nomeRaiz = raiz.getKey();
				caminhoRaiz = p;
			}
		}
		if (nomeRaiz == null) {
			throw new IllegalArgumentException("Failed to find configured root that contains " + caminho);
		}
		String relativo = caminho.substring(caminhoRaiz.length());
		if (relativo.startsWith("/")) {
			relativo = relativo.substring(1);
		}
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(nomeRaiz) + '/' + Uri.encode(relativo, "/")).build();
	}

	private static Map<String, File> getRaizes(Context context, String authority) {
		synchronized (raizesPorAuthority) {
			Map<String, File> raizes = raizesPorAuthority.get(authority);
			if (raizes == null) {
				raizes = lerRaizes(context, authority);
				raizesPorAuthority.put(authority, raizes);
			}
			return raizes;
		}
	}

	private static Map<String, File> lerRaizes(Context context, String authority) {
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		XmlResourceParser xml = info.loadXmlMetaData(pm, META_DATA_PATHS);
		if (xml == null && info.metaData != null && info.metaData.getInt(META_DATA_PATHS) != 0) {
			xml = context.getResources().getXml(info.metaData.getInt(META_DATA_PATHS));
		}
		if (xml == null) {
			throw new IllegalArgumentException("Missing " + META_DATA_PATHS + " meta-data");
		}
		Map<String, File> raizes = new HashMap<>();
		try {
			int tipo;
			while ((tipo = xml.next()) != XmlPullParser.END_DOCUMENT) {
				if (tipo != XmlPullParser.START_TAG) {
					continue;
				}
				String nome = xml.getAttributeValue(null, "name");
				String path = xml.getAttributeValue(null, "path");
				File base = pastaBase(context, xml.getName());
				// A root without a name is silently skipped and an empty name is accepted, unlike
				// AndroidX, which throws IllegalArgumentException for an empty name.
				if (base != null && nome != null) {
					raizes.put(nome, canonico(path == null ? base : new File(base, path)));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_PATHS + " meta-data", e);
		} finally {
			xml.close();
		}
		return raizes;
	}

	private static File pastaBase(Context context, String tag) {
		switch (tag) {
			case "root-path": return new File("/");
			case "files-path": return context.getFilesDir();
			case "cache-path": return context.getCacheDir();
			case "external-path": return Environment.getExternalStorageDirectory();
			case "external-files-path": return context.getExternalFilesDir(null);
			case "external-cache-path": return context.getExternalCacheDir();
			// external-media-path also lands here and is ignored, unlike AndroidX, which maps it
			// to the first external media directory.
			default: return null; // <paths> e tags desconhecidas
		}
	}

	private static File canonico(File f) {
		try {
			return f.getCanonicalFile();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + f, e);
		}
	}

	/** O caminho da uri volta a ser arquivo, sem poder sair da raiz. */
	private File getArquivo(Uri uri) {
		String caminho = uri.getEncodedPath();
		if (caminho == null || caminho.length() < 2) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		int barra = caminho.indexOf('/', 1);
		String nomeRaiz = Uri.decode(barra < 0 ? caminho.substring(1) : caminho.substring(1, barra));
		String relativo = barra < 0 ? "" : Uri.decode(caminho.substring(barra + 1));
		File raiz = getRaizes(getContext(), authority).get(nomeRaiz);
		if (raiz == null) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		File arquivo = canonico(new File(raiz, relativo));
		String p = raiz.getPath();
		if (!arquivo.getPath().equals(p) && !arquivo.getPath().startsWith(p.endsWith("/") ? p : p + "/")) {
			throw new SecurityException("Resolved path jumped beyond configured root");
		}
		return arquivo;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getArquivo(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		String nome = getArquivo(uri).getName();
		int ponto = nome.lastIndexOf('.');
		// Only .apk gets a specific type here; AndroidX looks every extension up in MimeTypeMap
		// and falls back to application/octet-stream.
		if (ponto >= 0 && nome.substring(ponto + 1).equalsIgnoreCase("apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File arquivo = getArquivo(uri);
		if (projection == null) {
			projection = COLUNAS_PADRAO;
		}
		// so as colunas conhecidas, na ordem pedida
		String[] colunas = new String[projection.length];
		Object[] valores = new Object[projection.length];
		int n = 0;
		for (String coluna : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(coluna)) {
				colunas[n] = coluna;
				valores[n++] = arquivo.getName();
			} else if (OpenableColumns.SIZE.equals(coluna)) {
				colunas[n] = coluna;
				valores[n++] = arquivo.length();
			}
		}
		MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(colunas, n), 1);
		cursor.addRow(Arrays.copyOf(valores, n));
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// AndroidX deletes the file behind the URI and returns 1 or 0; this stub always throws
		// instead.
		throw new UnsupportedOperationException("No external deletes");
	}
}
