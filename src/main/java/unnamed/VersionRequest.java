/*
 * Describes the version-check call: the URL taken from UpdateConfig.updateUrl, a public mutable
 * params map (UpdateChecker adds channel), and parsing of the JSON reply into VersionInfo. Each
 * field is read only when it is present and not JSON null. Each typed field sits in its own try,
 * so one bad value leaves that field at its default while the others still parse. A body that
 * fails to parse as a JSON object makes parse return null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionRequest implements JsonRequest<VersionInfo>{
	
	private String url = null;
	public HashMap<String, String> params = null;
	
	public VersionRequest() {
		// Copied once, so a later change to UpdateConfig.updateUrl does not affect an existing
		// request.
		this.url = UpdateConfig.updateUrl;
		this.params = new HashMap<String, String>();
	}

	@Override
	public final VersionInfo parse(String jsonStr) {
		return parseVersionInfo(jsonStr);
	}
	
	private static VersionInfo parseVersionInfo(String json) {
		VersionInfo bean = null;
		try {
			bean = new VersionInfo();
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull("version_name"))
				bean.setVersionName(jsonObj.getString("version_name"));
			if (!jsonObj.isNull("update_url")){
				bean.setUpdateUrl(jsonObj.getString("update_url"));
			}
			try {
				// A value that cannot be read as an int, such as "abc", is caught and leaves
				// versionCode at 0.
				if (!jsonObj.isNull("code"))
					bean.setVersionCode(jsonObj.getInt("code"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!jsonObj.isNull("force"))
					bean.setForce(jsonObj.getBoolean("force"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!jsonObj.isNull("update_time"))
					bean.setUpdateTime(jsonObj.getLong("update_time"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!jsonObj.isNull("file_size"))
					bean.setFileSize(jsonObj.getInt("file_size"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!jsonObj.isNull("log")) {
					bean.setLog(jsonObj.getString("log"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!jsonObj.isNull("hash_md5")) {
					bean.setHashMd5(jsonObj.getString("hash_md5"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!jsonObj.isNull("need_md5")) {
					// needMd5 starts as true in VersionInfo, so a missing or unreadable need_md5
					// leaves it true.
					bean.setNeedMd5(jsonObj.getBoolean("need_md5"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON yields null, which RequestTask reports as an HttpJsonAnalysisError.
			return null;
		}

		return bean;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final Map<String, String> getParams() {
		return params;
	}

}
