/*
 * Holds app-wide constants: third-party SDK identifiers, the extra keys used by ShareBaseActivity,
 * the paging size and the server's relative service paths, plus helpers that join those paths onto
 * ShareAddress's base URI.
 */
package com.alvenia.jiguang.comm;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Token类
 */
public class ShareToken 
{
	public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WEIXIN_ID = "YOUR_WEIXIN_APP_ID";
	public static final String REDIRECT_URL = "http://www.shareapp.example";
	/**
	 * Mutable static shared by the whole process; it stays null until some code assigns it.
	 */
	public static Oauth2AccessToken accessToken;
	public static final String TOKEN_KEY = "token_key";
	public static final String CODE = "code";
	public static final String URL = "url";
	public static final String YUEHUI = "yuehui";
	public static final int PAGE_SIZE = 10;
	public static final String ENTERPRISE_ID = "30";
	/**
	 * Paths are relative and start with "/", so getHttpUrl(url_bbs_list) gives the base URI
	 * followed by "/Service/BBSList.aspx"; these fields are not final, so any code may reassign
	 * them.
	 */
	public static String url_base = "/Service/HDsoft/TypeList.aspx"; // 底部栏目
	public static String url_content = "/Service/HDsoft/ShopList.aspx"; // 产品列表及详情
	public static String url_server_auto = "/Service/HDsoft/hdinfo.aspx"; // 自动服务器
	public static String url_ad_list = "/Service/advertlist.aspx"; // 广告列表
	/**
	 * Ends in "id=", so callers append the record id before requesting.
	 */
	public static String url_ad_info = "/Service/advertinfo.aspx?id="; // 广告详情
	public static String url_bbs_list = "/Service/BBSList.aspx"; // 吧列表
	public static String url_bbs_submit = "/Service/BBS.aspx"; // 提交新吧
	public static String url_bbs_comment_submit = "/Service/BBSComment.aspx"; // 提交评论
	public static String url_bbs_comment = "/Service/BBSCommentList.aspx"; // 评论列表
	public static String url_info = "/Service/Public/infolist.ashx"; // 获取列表
	public static String url_webview = "/Service/OnlyNew.aspx?newid=";
	public static String url_trends_info = "/Service/Public/shopinfo.aspx?id=";
	public static String url_product_info = "/Service/Detail.aspx?NewId=";
	public static String url_submit_info = "/Service/Public/motion.ashx"; // 分享
																			// 评论
																			// 赞
																			// 提交动作
	public static String url_reg = "/Service/Public/operation.ashx";
	public static String url_fav = "/Service/Public/entrance.ashx"; // 收藏
	public static String url_question = "/Service/Feedback.aspx";
	public static String url_upload_img = "/InterFace/ajaxImg.aspx";
	public static String url_upload_amr = "/InterFace/ajaxAmr.aspx";
	public static String url_push = "/Service/IsoPropelList.aspx";
	public static String url_strlist = "/Service/Public/strlist.ashx";
	public static String url_detail = "/Service/Public/detail.ashx";

	/**
	 * 获取HttpURL
	 * @param url
	 * @return String
	 */
	public static String getHttpUrl(String url)
	{
		// Plain concatenation: no slash is added or removed.
		return ShareAddress.getWebServerBaseUri() + url;
	}
	
	/**
	 * 获取用户图片
	 * @param url
	 * @return String
	 */
	public static String getUserImage(String url)
	{
		// Adds the slash itself, so url is a bare file name.
		return ShareAddress.getWebServerBaseUri() + "/UploadFile/Wap/ImgUpload/" + url;
	}
	
	/**
	 * 获取头像图片
	 * @param url
	 * @return String
	 */
	public static String getImage(String url)
	{
		// No slash is added, so url must start with "/"; getImage("/a.jpg") and getImage1("a.jpg")
		// give the same address.
		return ShareAddress.getWebServerBaseUri() + "/UploadFile/ImgUpload" + url;
	}
	
	/**
	 * 获取头像图片
	 * @param url
	 * @return String
	 */
	public static String getImage1(String url)
	{
		return ShareAddress.getWebServerBaseUri() + "/UploadFile/ImgUpload/" + url;
	}
}
