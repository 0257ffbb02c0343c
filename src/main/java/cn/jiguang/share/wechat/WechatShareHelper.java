/*
 * Connects the share SDK's platform callbacks to an external app reached by explicit intents: one
 * shared helper is configured by init and setPlatform, then sends share and authorization requests
 * and reads the signed reply intents. A share runs shareInternal, which checks that the target
 * package is installed with the expected certificate; dispatchShare then picks a request type and
 * content source, and sendMessage validates, bundles, signs and launches it. Authorization builds
 * a similar signed intent with type 1. handleIntent verifies a reply's signature, starts a code
 * exchange after a successful authorization, or turns a share result or failed authorization into
 * a complete, cancel or error callback. Every outgoing intent carries a token, vcode and package
 * name beside a signature built from those three values. All literal keys and messages come from
 * the strings table filled once in the static initializer.
 */
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.utils.DeviceInfo;
import cn.jiguang.share.android.utils.FileUtils;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.wechat.response.WechatAuthResp;
import cn.jiguang.share.wechat.response.WechatBaseResp;
import cn.jiguang.share.wechat.response.WechatShareResp;
import cn.jiguang.share.wechat.request.WechatAppMessageReq;
import cn.jiguang.share.wechat.request.WechatBaseReq;
import cn.jiguang.share.wechat.request.WechatEmojiReq;
import cn.jiguang.share.wechat.request.WechatFileReq;
import cn.jiguang.share.wechat.request.WechatImageReq;
import cn.jiguang.share.wechat.request.WechatMessage;
import cn.jiguang.share.wechat.request.WechatMusicReq;
import cn.jiguang.share.wechat.request.WechatTextReq;
import cn.jiguang.share.wechat.request.WechatVideoReq;
import cn.jiguang.share.wechat.request.WechatWebpageReq;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Set;

public class WechatShareHelper extends AuthorizeHelper {
	/**
	 * Lookup table read by index for intent keys, log tags and messages; it is final and filled
	 * once by the static initializer, so each index from 0 to 50 exists before any method runs.
	 */
	private static final String[] strings;
    /**
     * Set only by init and used for package lookups, the register broadcast and launching share
     * intents, so init must run before those.
     */
    private Context context;
    /**
     * Sent with strings[12] or strings[5] prepended as the token, and checked for emptiness by
     * checkShareParams; package-private, so same-package code can read it.
     */
    String appId;
    /**
     * Only checked for emptiness before a share; no intent built in this class carries it.
     */
    String appSecret;

    private static WechatShareHelper instance;

    private WechatShareHelper(){

    }

    /**
     * The private constructor leaves the helper unconfigured, so callers still need init and
     * setPlatform before sharing or authorizing.
     */
    public static WechatShareHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
            	instance = new WechatShareHelper();
            }
        }
        return instance;
    }

    /**
     * Fields are stored before sendRegisterBroadcast because it reads context and appId to build
     * and sign the broadcast; its result is ignored here.
     */
    public void init(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.context = context;
        this.appSecret = appSecret;
        sendRegisterBroadcast();
    }

    /**
     * Every callback in this class goes to platform, so it must be set before handleIntent, a
     * share or an authorization runs.
     */
    public void setPlatform(AbsPlatform platform) {
        this.platform = platform;
    }

    /**
     * Hands the stored token and user id to a UserInfoTask that is started at once; this method
     * neither waits for nor reads its result.
     */
    private void fetchUserInfo(String token, String openId) {
        new UserInfoTask(this, token, openId).start();
    }
    
    /**
     * Passes the authorization code from a successful reply to an AuthTask started at once;
     * handleIntent returns right after, so this class sends no callback for that case.
     */
    private void startAuthorize(String code){
    	new AuthTask(this, code).start();
	}

    /**
     * Reads the reply intent that launched activity: it requires extras and a sender package,
     * verifies the signature, then branches on the request type written by authInternal (1) or
     * sendMessage (2).
     */
    public void handleIntent(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing intent or empty extras ends handling with a common error before anything else
        // is read.
        if (intent == null || intent.getExtras() == null) {
            platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR, strings[44]);
            return;
        }
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        // Logs every extra key for diagnosis; the result does not depend on it.
        for(String key : keys) {
        	Logger.d(strings[15], strings[34] + key);
        }
        String pkgName = intent.getStringExtra(strings[39]);
    	String token = intent.getStringExtra(strings[7]);
    	// vcode defaults to 0 when absent, and that default still feeds the signature check below.
    	int vcode = intent.getIntExtra(strings[4], 0);
    	String senderPkgName = intent.getStringExtra(strings[1]);
    	Logger.d(strings[15], strings[43]+pkgName);
    	Logger.d(strings[15], strings[37]+ token);
    	Logger.d(strings[15], strings[42]+ vcode);
        Logger.d(strings[15], strings[40]+senderPkgName);
        // The sender package is part of the signed input, so without it the signature cannot be
        // recomputed and the reply is rejected.
        if(TextUtils.isEmpty(senderPkgName)){
        	Logger.e(strings[15],strings[36]);
        	platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR, strings[36]);
            return;
        }
        // Recomputes the signature from the received token, vcode and sender package and compares
        // it byte by byte with the one sent; an absent or different signature rejects the reply
        // before its type is read.
        byte[] requestSign = intent.getByteArrayExtra(strings[6]);
        byte[] sign = buildSignature(token, vcode, senderPkgName);
        if(!matchBytes(requestSign, sign)){
			Logger.e(strings[15],strings[35]);
        	platform.notifyError(action, ErrorCodeEnum.COMMON_ERROR, strings[35]);
            return;
		}
        
        // Type defaults to 0; only 1 and 2 build a response, so any other value leaves resp null
        // and notifyResult sends no callback.
        int type = intent.getIntExtra(strings[14], 0);
        Logger.d(strings[15], strings[38]+type);
        WechatBaseResp resp = null;
        switch(type){
        case 1:
        	resp = new WechatAuthResp(bundle);
        	// A successful authorization is not reported here: its code goes to startAuthorize and
        	// the method returns. A failed one falls through to notifyResult with its error code.
        	if(resp.errCode == 0){
        		startAuthorize(((WechatAuthResp)resp).code);
        		return;
        	}
        	break;
        case 2:
        	resp = new WechatShareResp(bundle);
        	break;
        }
        notifyResult(resp);
    }
    
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        
	}

	/**
	 * Maps the response code to one callback: 0 completes with the response data, -2 cancels, and
	 * any other code, e.g. -4, becomes an error carrying that code and errStr. A null response
	 * sends nothing.
	 */
	private void notifyResult(WechatBaseResp resp){
    	if(resp != null){
    		Logger.d(strings[15], strings[49]+resp);
        	switch(resp.errCode){
        	case 0:
        		platform.notifyComplete(action, resp.getData());
        		break;
        	case -2:
        		platform.notifyCancel(action);
        		break;
        	default:
        		platform.notifyError(action, resp.errCode, resp.errStr);
        		break;
        	}
    	}
    }
	
	@Override
	public String getAuthorizeUrl() {
		return null;
	}


	@Override
	public String getRedirectUri() {
		return null;
	}

	@Override
	public void onAuthSuccess(Bundle bundle) {
		
	}


	@Override
	public void onAuthError(int errorCode, Throwable t) {
		
	}


	@Override
	public void onAuthCancle() {
		
	}
	
	@Override
	public void checkUrl(Activity activity, String url) {
		
	}

    /**
     * Returns true only when the package strings[11] can be read and one of its signing
     * certificates, as a character string, equals strings[33]. Any exception from the lookup, such
     * as a missing package or context still null before init, yields false.
     */
    public boolean isWechatInstalled(){
    	PackageInfo packageInfo;
    	try {
    		packageInfo = context.getPackageManager().getPackageInfo(strings[11], PackageManager.GET_SIGNATURES);
		} catch (Throwable e) {
			return false;
		}
    	Logger.d(strings[15], strings[32]+packageInfo.versionCode);
    	// GET_SIGNATURES in the lookup is what fills packageInfo.signatures for this loop; the
    	// first match ends it.
    	for(int i =0; i < packageInfo.signatures.length; i++){
    		String signatureString = packageInfo.signatures[i].toCharsString();
    		if(strings[33].equals(signatureString)){
    			return true;
    		}
    	}
    	return false;
    }
    
    
    /**
     * Announces this app by a broadcast that only receivers holding permission strings[2] get. The
     * token is strings[5] plus appId and the vcode is fixed at 0x23010001; that token, vcode and
     * own package are also the signature inputs, so the receiver can recompute it from the extras.
     * Always returns true.
     */
    private boolean sendRegisterBroadcast(){
    	Intent intent = new Intent(strings[3]);
    	int vcode = 0x23010001;
    	String pkgName = context.getPackageName();
    	intent.putExtra(strings[4], vcode);
    	intent.putExtra(strings[1], pkgName);
    	intent.putExtra(strings[7], strings[5] + appId);
    	byte[] sign = buildSignature(strings[5] + appId, vcode, pkgName);
    	intent.putExtra(strings[6], sign);
    	context.sendBroadcast(intent, strings[2]);
    	return true; 
    }
    
    // Hex digest of a slice of token + vcode + package name + fixed suffix, as raw bytes.
    private static byte[] buildSignature(String token, int vcode, String pkgName) {
		// Builds token (skipped when null), the decimal vcode, pkgName and suffix strings[8],
		// keeps characters 1 to 8 and hex-digests their default-charset bytes. For token "abc",
		// vcode 7 and package "com.a" the text starts "abc7com.a", so the slice is "bc7com.a"
		// whatever the suffix; shorter than 9 characters, substring throws.
		StringBuffer sb = new StringBuffer();
		if (token != null)
			sb.append(token);
		sb.append(vcode);
		sb.append(pkgName);
		sb.append(strings[8]);
		return md5Hex(sb.toString().substring(1, 9).getBytes()).getBytes();
	}
    
    /**
     * Either array null or empty fails with the strings[20] log, unequal lengths fail with
     * strings[21], and otherwise the first differing byte fails; {1,2} against {1,3} fails at
     * index 1, while identical non-empty arrays match.
     */
    private boolean matchBytes(byte[] a, byte[] b) {
        if (a == null || a.length == 0) {
        	Logger.e(strings[15], strings[20]);
            return false;
        }
        if (b == null || b.length == 0) {
        	Logger.e(strings[15], strings[20]);
            return false;
        }
        if (a.length != b.length) {
        	Logger.e(strings[15], strings[21]);
            return false;
        } else {
        	for (int i=0; i<a.length; i++) {
        		if (a[i] != b[i]) {
        			return false;
        		}
        	}
            return true;
        }
    }
    
    /**
     * Digests bytes with the algorithm named by strings[31] and writes each digest byte as two
     * lowercase hex characters, high nibble first, so the result is twice the digest length. Any
     * exception, such as an unknown algorithm name, returns null.
     */
    private static final String md5Hex(byte[] bytes) {
		final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest digester = MessageDigest.getInstance(strings[31]);

			digester.update(bytes);
			byte[] digest = digester.digest();

			char hexChars[] = new char[digest.length * 2];
			int k = 0;

			for (byte b : digest) {
				// b is sign-extended to int, but masking the shifted value with 0xf keeps only the
				// high nibble: byte 0xAB (-85) gives 'a' here and 'b' on the next line.
				hexChars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				hexChars[k++] = HEX_DIGITS[b & 0xf];
			}

			return new String(hexChars);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void shareInternal(ShareParams shareParams) {
		// Shares only when isWechatInstalled passes; otherwise it reports a share failure with
		// strings[16] and builds no request.
		if (isWechatInstalled()) {
			Logger.d(strings[15], strings[19]+platform.getName() + strings[17] + shareParams.getShareType());
			try {
				// Any Throwable from building or launching the request, including the IOException
				// of bitmap compression and the FileNotFoundException of shareEmojiFile, is
				// reported as a share failure with its message appended instead of propagating.
				dispatchShare(shareParams);
			} catch (Throwable e) {
				Logger.w(strings[15], strings[18]+e.getMessage());
				e.printStackTrace();
				platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.SHARE_FAIL, strings[18]+e.getMessage());
			}
		} else {
			platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.SHARE_FAIL, strings[16]);
		}
	}

	@Override
	protected void authInternal(String scope) {
		// Launches activity strings[10] in package strings[11] with request type 1, the type
		// handleIntent reads to treat the reply as authorization.
		if (isWechatInstalled()) {
			Logger.d(strings[15], strings[48]+scope);
			// Unlike the register broadcast, the vcode comes from platform and the signed token is
			// strings[12] plus appId, the same prefix sendMessage uses.
			int vcode = platform.getVcode();
			String pkgName = platform.getContext().getPackageName();
			String appId = strings[12] + this.appId;
			Intent intent = new Intent();
			intent.setClassName(strings[11], strings[10]);
			Bundle bundle = new Bundle();
			bundle.putInt(strings[14], 1);
			String requestToken = System.currentTimeMillis()+"";
			bundle.putString(strings[9], requestToken);
			bundle.putString(strings[45], scope);
			bundle.putString(strings[46], strings[47]);
			intent.putExtras(bundle);
			intent.putExtra(strings[4], vcode);
			intent.putExtra(strings[1], pkgName);
			intent.putExtra(strings[7], appId);
			byte[] sign = buildSignature(appId, vcode, pkgName);
			intent.putExtra(strings[6], sign);
			// NEW_TASK lets platform's context start the activity even when it is not an Activity,
			// and MULTIPLE_TASK asks for a separate task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			platform.getContext().startActivity(intent);
		} else {
			platform.notifyError(AbsPlatform.ACTION_AUTHORIZING, ErrorCodeEnum.AUTH_FAIL, strings[16]);
		}
	}

	@Override
	protected void getUserInfoInternal() {
		// With a valid stored authorization it fetches user info using the token and user id saved
		// in platform's db; otherwise it starts a new authorization with scope strings[30].
		if (platform.isAuthValid()){
			fetchUserInfo(platform.getDb().getToken(),platform.getDb().getUserId());
		} else {
			authInternal(strings[30]);
		}
    }

	@Override
	protected boolean checkShareParams(ShareParams shareParams) {
		// Checks run in a fixed order and the first failure reports its own error code and returns
		// false: appId, appSecret, params, media type, image path, then file path.
		if(TextUtils.isEmpty(appId)){
			Logger.ee(strings[15], strings[24]);
			platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.MISS_APPID);
			return false;
		}
		if(TextUtils.isEmpty(appSecret)){
			Logger.ee(strings[15], strings[29]);
			platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.MISS_APPSECRET);
			return false;
		}
		if(shareParams == null){
			Logger.ee(strings[15], strings[28]);
			platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.MISS_SHARE_PARAMS);
			return false;
		}
		int type = shareParams.getShareType();
		// Accepted types are 1 to 5, 7 and 8; for example 0, 6 and 9 are rejected as invalid media
		// types.
		if(type <= 0 || type > 8 || type == 6 ){
			Logger.ee(strings[15], platform.getName() + strings[23] + shareParams.getShareType());
			platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.INVALID_MEDIATYPE);
			return false;
		}
		String imagePath = shareParams.getImagePath();
		String filePath = shareParams.getFilePath();
		if(!TextUtils.isEmpty(imagePath)){
			File file = new File(imagePath);
			if(!file.exists()){
				Logger.ee(strings[15], strings[25]);
				platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.FILE_NOT_EXIST);
				return false;
			}
			// 10485760 bytes is 10 MiB; a file of exactly that size still passes because the test
			// is strictly greater.
			if(file.exists() && file.length() > 10485760L){
				Logger.ee(strings[15], strings[22]);
				platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.PIC_SIZE_OUT_LIMIT);
				return false;
			}
		}else{
			// Type 2 needs an image path here; without one it fails.
			if(shareParams.getShareType() == 2) {
				Logger.ee(strings[15], strings[26]);
				platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.IMAGE_PARA_EMPTY);
				return false;
			}
		}
		
		// The file path gets the same existence and 10 MiB checks, with file-specific log text and
		// error code.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(!file.exists()){
				Logger.ee(strings[15], strings[25]);
				platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.FILE_NOT_EXIST);
				return false;
			}
			if(file.exists() && file.length() > 10485760L){
				Logger.ee(strings[15], strings[27]);
				platform.notifyError(AbsPlatform.ACTION_SHARE, ErrorCodeEnum.FILE_SIZE_OUT_LIMIT);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * For every type but text, an image path naming an existing file is used first, then a
	 * non-recycled bitmap, and otherwise the path variant with an empty path. For type 7 the image
	 * is only the thumbnail and filePath the emoji; type 6 sends filePath with extInfo; for type 8
	 * the image itself is the shared file.
	 */
	private void dispatchShare(ShareParams shareParams) throws IOException {
		int shareType = shareParams.getShareType();
		String text = shareParams.getText();
		String imagePath = shareParams.getImagePath();
		Bitmap bitmap = shareParams.getImageData();
		String musicData = shareParams.getMusicUrl();
		String url = shareParams.getUrl();
		String filePath = shareParams.getFilePath();
		String fileExtInfo = shareParams.getExtInfo();
		switch (shareType) {
		case 1:
			shareText(text, shareParams);
			break;
		case 2:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareImageFile(imagePath, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareImageBitmap(bitmap, shareParams);
			} else {
				shareImageFile("", shareParams);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareWebpageWithThumbPath(imagePath, url, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareWebpageWithThumbBitmap(bitmap, url, shareParams);
			} else {
				shareWebpageWithThumbPath("", url, shareParams);
			}
			break;
		case 4:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareMusic(imagePath, musicData, url, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareMusicWithThumbBitmap(bitmap, musicData, url, shareParams);
			} else {
				shareMusic("", musicData, url, shareParams);
			}
			break;
		case 5:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareVideo(imagePath, url, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareVideoWithThumbBitmap(bitmap, url, shareParams);
			} else {
				shareVideo("", url, shareParams);
			}
			break;
		case 7:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareEmojiWithThumbFile(filePath, imagePath, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareEmojiWithThumbBitmap(filePath, bitmap, shareParams);
			} else {
				shareEmojiWithThumbFile(filePath, "", shareParams);
			}
			break;
		case 6:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareAppMessage(filePath, fileExtInfo, imagePath, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareAppMessageWithThumbBitmap(filePath, fileExtInfo, bitmap, shareParams);
			} else {
				shareAppMessage(filePath, fileExtInfo, "", shareParams);
			}
			break;
		case 8:
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				shareEmojiFile(imagePath, shareParams);
			} else if (bitmap != null && !bitmap.isRecycled()) {
				shareEmojiBitmap(bitmap, shareParams);
			} else {
				shareEmojiFile("", shareParams);
			}
			break;
		default:
			// Types with no case, such as 0 or 9, are reported as a share failure with the type
			// appended.
			platform.notifyError(action, ErrorCodeEnum.SHARE_FAIL, strings[50]+shareParams.getShareType());
			break;
		}
	}

	
	
	
	/**
	 * A path starting with strings[0] is copied into the SD cache when DeviceInfo reports the card
	 * available, and the copy's absolute path is sent. If the copy is missing afterwards, or there
	 * is no card, the bytes are read inline with a 524288-byte (512 KiB) limit. Any other path is
	 * sent unchanged.
	 */
	private void shareImageFile(String filePath, ShareParams shareParams){
		WechatImageReq req = new WechatImageReq();
    	if(filePath.startsWith(strings[0])){
    		if(DeviceInfo.getInstance().getSdcardState()){
    			File src = new File(filePath);
    			File dest = new File(FileUtils.getSdCachePath(), src.getName());
    			FileUtils.copyFile(filePath, FileUtils.getSdCachePath(), src.getName());
        		if (dest.exists()) {
                    req.imagePath = dest.getAbsolutePath();
                } else {
                    req.imageData = ShareDataUtils.readFile(filePath, 524288L);
                }
    		}else{
        		req.imageData = ShareDataUtils.readFile(filePath, 524288L);
    		}
		}else{
			req.imagePath = filePath;
		}
		sendMessage(req, shareParams, null);
	}
	
	/**
	 * Encodes the bitmap as PNG, a lossless format that does not use the quality of 100, and sends
	 * the bytes inline with no separate thumbnail.
	 */
	private void shareImageBitmap(Bitmap bitmap, ShareParams shareParams) throws IOException {
		WechatImageReq req = new WechatImageReq();
		ByteArrayOutputStream output = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		output.flush();
		output.close();  
		req.imageData = output.toByteArray();
		sendMessage(req, shareParams, null);
	}
	
	
	/**
	 * Plain text needs no thumbnail; sendMessage also copies shareParams' text into the message.
	 */
	private void shareText(String text, ShareParams shareParams){
		WechatTextReq req = new WechatTextReq();
		req.text = text;
		sendMessage(req, shareParams, null);
	}

	
	/**
	 * Thumbnail bytes come from ShareDataUtils.getThumb on the path, which is empty when
	 * dispatchShare found no usable image.
	 */
	private void shareWebpageWithThumbPath(String filePath, String url, ShareParams shareParams){
		WechatWebpageReq req = new WechatWebpageReq();
    	req.webpageUrl = url;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(filePath));
	}
	
	private void shareWebpageWithThumbBitmap(Bitmap bitmap, String url, ShareParams shareParams){
		WechatWebpageReq req = new WechatWebpageReq();
    	req.webpageUrl = url;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(bitmap));
	}
	
	
	/**
	 * dispatchShare passes getMusicUrl as musicData and getUrl as musicUrl, so the request's
	 * musicUrl holds getUrl and musicDataUrl holds getMusicUrl.
	 */
	private void shareMusic(String thumbPath, String musicData, String musicUrl, ShareParams shareParams){
		WechatMusicReq req = new WechatMusicReq();
		req.musicUrl = musicUrl;
    	req.musicDataUrl = musicData;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(thumbPath));
	}

	private void shareMusicWithThumbBitmap(Bitmap bitmap, String musicData, String musicUrl, ShareParams shareParams){
		WechatMusicReq req = new WechatMusicReq();
		req.musicUrl = musicUrl;
    	req.musicDataUrl = musicData;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(bitmap));
	}

	/**
	 * Same thumbnail handling as shareMusic, with the value of getUrl as the video URL.
	 */
	private void shareVideo(String thumbPath, String videoUrl, ShareParams shareParams){
		WechatVideoReq req = new WechatVideoReq();
		req.videoUrl = videoUrl;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(thumbPath));
	}
	
	private void shareVideoWithThumbBitmap(Bitmap bitmap, String videoUrl, ShareParams shareParams){
		WechatVideoReq req = new WechatVideoReq();
		req.videoUrl = videoUrl;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(bitmap));
	}
	
	
	/**
	 * The cached copy must exist and match the source length, or a FileNotFoundException with the
	 * copy's path is thrown for shareInternal to report. Without an SD card the bytes are read
	 * inline with the 512 KiB limit; the thumbnail is built from the original path either way.
	 */
	private void shareEmojiFile(String filePath, ShareParams shareParams) throws FileNotFoundException {
		WechatFileReq req = new WechatFileReq();
		if(filePath.startsWith(strings[0])){
    		if(DeviceInfo.getInstance().getSdcardState()){
    			File src = new File(filePath);
    			File dest = new File(FileUtils.getSdCachePath(), src.getName());
    			FileUtils.copyFile(filePath, dest.getParentFile().getAbsolutePath(), dest.getName());
        		if(dest.exists() && dest.length() == src.length()){
        			req.filePath = dest.getAbsolutePath();
        		}else{
        			throw new FileNotFoundException(dest.getAbsolutePath());
        		}
    		}else{
        		req.fileData = ShareDataUtils.readFile(filePath, 524288L);
    		}
		}else{
			req.filePath = filePath;
		}
		sendMessage(req, shareParams, ShareDataUtils.getThumb(filePath));
	}
	
	/**
	 * The bitmap's PNG bytes become the file data, and the same bitmap also yields the thumbnail.
	 */
	private void shareEmojiBitmap(Bitmap bitmap, ShareParams shareParams) throws IOException {
		WechatFileReq req = new WechatFileReq();
		ByteArrayOutputStream output = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		output.flush();
		output.close();  
		req.fileData = output.toByteArray();
		sendMessage(req, shareParams, ShareDataUtils.getThumb(bitmap));
	}
	
	
	/**
	 * Copy handling matches shareImageFile except that readFile is called with no size limit; the
	 * emoji comes from filePath and thumbPath only feeds the thumbnail.
	 */
	private void shareEmojiWithThumbFile(String filePath, String thumbPath, ShareParams shareParams){
		WechatEmojiReq req = new WechatEmojiReq();
		if(filePath.startsWith(strings[0])){
    		if(DeviceInfo.getInstance().getSdcardState()){
    			File src = new File(filePath);
    			File dest = new File(FileUtils.getSdCachePath(), src.getName());
    			FileUtils.copyFile(filePath, FileUtils.getSdCachePath(), src.getName());
        		if (dest.exists()) {
                    req.emojiPath = dest.getAbsolutePath();
                } else {
                	req.emojiData = ShareDataUtils.readFile(filePath);
                }
    		}else{
        		req.emojiData = ShareDataUtils.readFile(filePath);
    		}
		}else{
			req.emojiPath = filePath;
		}
		sendMessage(req, shareParams, ShareDataUtils.getThumb(thumbPath));
	}

	/**
	 * The emoji path is sent unchanged with no SD-cache copy, and the bitmap supplies the
	 * thumbnail.
	 */
	private void shareEmojiWithThumbBitmap(String filePath, Bitmap bitmap, ShareParams shareParams){
		WechatEmojiReq req = new WechatEmojiReq();
		req.emojiPath = filePath;
		sendMessage(req, shareParams, ShareDataUtils.getThumb(bitmap));
	}
	

	/**
	 * Uses the same copy-or-read handling as shareEmojiWithThumbFile, then attaches extInfo and
	 * sends with a null thumbnail.
	 */
	private void shareAppMessage(String filePath, String extInfo, String thumbPath, ShareParams shareParams){
		WechatAppMessageReq req = new WechatAppMessageReq();
		if(filePath.startsWith(strings[0])){
    		if(DeviceInfo.getInstance().getSdcardState()){
    			File src = new File(filePath);
    			File dest = new File(FileUtils.getSdCachePath(), src.getName());
    			FileUtils.copyFile(filePath, FileUtils.getSdCachePath(), src.getName());
        		if (dest.exists()) {
                    req.filePath = dest.getAbsolutePath();
                } else {
                    req.fileData = ShareDataUtils.readFile(filePath);
                }
    		}else{
        		req.fileData = ShareDataUtils.readFile(filePath);
    		}
		}else{
			req.filePath = filePath;
		}
		req.extInfo = extInfo;
		sendMessage(req, shareParams, null);
	}

	/**
	 * Sends filePath unchanged with extInfo and a null thumbnail, with no SD-cache copy.
	 */
	private void shareAppMessageWithThumbBitmap(String filePath, String extInfo, Bitmap bitmap, ShareParams shareParams){
		WechatAppMessageReq req = new WechatAppMessageReq();
		req.filePath = filePath;
		req.extInfo = extInfo;
		sendMessage(req, shareParams, null);
	}
	
	/**
	 * Validation runs twice, first on the request and then on the message once text, title, vcode
	 * and thumbnail are set; either failure notifies platform with the returned code and nothing
	 * is launched.
	 */
	private void sendMessage(WechatBaseReq req, ShareParams shareParams, byte[] thumbData){
		ErrorCodeEnum result = req.checkArgs();
		if(result != ErrorCodeEnum.OK){
			platform.notifyError(action, result);
			return;
		}
		WechatMessage weChatMessage = new WechatMessage(req);
		weChatMessage.text = shareParams.getText();
		weChatMessage.title = shareParams.getTitle();
		weChatMessage.vcode = platform.getVcode();
		weChatMessage.thumbData = thumbData;
		result = weChatMessage.checkArgs();
		if(result != ErrorCodeEnum.OK){
			platform.notifyError(action, result);
			return;
		}
		Bundle bundle = MessageBundleUtils.toBundle(weChatMessage);
		
        // The signed token is strings[12] plus appId; it travels as an extra with the vcode and
        // package beside the signature, so the receiver can recompute it by buildSignature's rule.
        String appId = strings[12] + this.appId;
        String apkPkgName = strings[11];
        String entryClassName = strings[10];
        Intent intent = new Intent();
        intent.setClassName(apkPkgName, entryClassName);
        String requestToken = String.valueOf(System.currentTimeMillis());
        bundle.putString(strings[9], requestToken);
        bundle.putInt(strings[13], shareParams.getScence());
        // Request type 2 marks a share, matching handleIntent's share branch; the scene comes from
        // shareParams.getScence.
        bundle.putInt(strings[14], 2);
        intent.putExtras(bundle);

        String pkgName = context.getPackageName();
        intent.putExtra(strings[4], platform.getVcode());
        intent.putExtra(strings[1], pkgName);
        intent.putExtra(strings[7], appId);
        byte[] sign = buildSignature(appId, platform.getVcode(), pkgName);
        intent.putExtra(strings[6], sign);

        // NEW_TASK lets context start the activity even when it is an application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
	}
	
	static {
		// Each entry is XOR-encoded with a rotating five-character key.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};
		// decoded has encoded's length of 51 entries, covering every index from 0 to 50 read in
		// the class.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] bs = encoded[i].toCharArray();
			for (int b = 0; b < bs.length; b++) {
				bs[b] ^= (char) (b % 5 != 0 ? (
						b % 5 != 1 ? (b % 5 != 2 ? (b % 5 != 3 ? '4' : 'g') : 'u') : '8') : '{');
			}
			// intern returns the pooled instance, so equal entries share one String object.
			decoded[i] = new String(bs).intern();
		}
		// strings is assigned only after every entry has been processed.
		strings = decoded;
	}

}
