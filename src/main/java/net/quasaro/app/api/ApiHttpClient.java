/*
 * Each backend endpoint is wrapped in a static method that fills a fresh HashMap of string
 * parameters and passes it to OkhttpUtil.okHttpPost, together with the endpoint path appended to
 * one shared base address and the caller's callback. No method returns a value, so whatever comes
 * back reaches the caller only through the CallBackString passed in. The base address is the only
 * state the methods share, and nothing is kept between calls, so they may be called in any order.
 * Three methods, getBaseData, orderList and setcollection, choose among endpoints or parameters
 * from a flag or type code before posting.
 */
package net.quasaro.app.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.util.okhttp.OkhttpUtil;

/**
 * 统一接口
 */
public class ApiHttpClient {
	/**
	 * This is read once when the class is initialized, so the api.url system property has to be
	 * set before any method of this class is first used, and later changes to the property are not
	 * seen. Every endpoint path is appended with no separator, which is why the default ends in a
	 * slash. A property value without a trailing slash would run its last segment and the path
	 * together.
	 */
	private final static String url = System.getProperty("api.url", "https://backend.example/api4/");

	/**
	 * Numeric arguments are turned into decimal text, so pageNo 2 becomes "2". The token is joined
	 * with an empty string, so a null token is sent as the text "null" rather than left null. The
	 * paged getActivityList, getHomeList and orderList do the same, while the other methods put
	 * the token reference in as given.
	 */
	public static  void search(String key,int pageNo,int pageSize,int sort,String isshow,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("key",key);
		params.put("pageNo",pageNo+"");
		params.put("pageSize",pageSize+"");
		params.put("sort",sort+"");
		params.put("token",token+"");
		// isshow is optional: a null or empty value leaves the key out of the map instead of
		// sending an empty field.
		if(isshow!=null&&!isshow.isEmpty()){
			params.put("isshow",isshow);
		}

		OkhttpUtil.okHttpPost(url+"tao/search",params,callBackString);

	}
	/**
	 * This is the paged variant; the token-only overload further down posts to the same path
	 * without pageNo and pageSize.
	 */
	public static  void getActivityList(String token,int pageNo,int pageSize,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("pageNo",pageNo+"");
		params.put("pageSize",pageSize+"");
		params.put("token",token+"");

		OkhttpUtil.okHttpPost(url+"user/getActivityList",params,callBackString);

	}
	/**
	 * getBaseData calls this for type 0, so the paging and token handling here also apply to that
	 * path.
	 */
	public static  void getHomeList(int pageNo,int pageSize,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("pageNo",pageNo+"");
		params.put("pageSize",pageSize+"");
		params.put("token",token+"");
		OkhttpUtil.okHttpPost(url+"tao/getHomeList",params,callBackString);

	}

	/**
	 * Dispatches on type: 0 loads the home list and ignores key, sort and isshow, and 1 runs a
	 * search with all arguments. Any other type posts nothing and never invokes the callback, so
	 * callers expecting a response must pass 0 or 1.
	 */
	public static void  getBaseData(int type,String key,int pageNo,int pageSize,int sort,String isshow,String token,CallBackUtil.CallBackString callBackString){
		if(type==0){
			getHomeList(pageNo,pageSize,token,callBackString);
		}else if(type==1){
			search(key,   pageNo,   pageSize,   sort,   isshow,token,   callBackString);
		}
	}
	/**
	 * The validate methods below differ only in which of code, phone, mobilephone and onlycode
	 * they send and in the path. Each posts its arguments unchanged, with no null or empty checks
	 * here.
	 */
	public static void validateCode(String code,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("code",code);
		OkhttpUtil.okHttpPost(url+"user/validateCode",params,callBackString);
	}
	public static void validatePhoneCode(String phone,String code,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("code",code);
		params.put("phone",phone);
		OkhttpUtil.okHttpPost(url+"user/validatePhoneCode",params,callBackString);
	}
	public static void validatePhoneMsgCode(String phone,String code,String mobilephone,String onlycode,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("code",code);
		params.put("phone",phone);
		params.put("mobilephone",mobilephone);
		params.put("onlycode",onlycode);
		OkhttpUtil.okHttpPost(url+"user/validatePhoneMsgCode",params,callBackString);
	}
	public static void validateLoginPhoneCode(String phone,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("phone",phone);
		OkhttpUtil.okHttpPost(url+"user/validateLoginPhoneCode",params,callBackString);
	}
	public static void validateLoginPhoneMsgCode(String phone,String mobilephone,String onlycode,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("phone",phone);
		params.put("mobilephone",mobilephone);
		params.put("onlycode",onlycode);
		OkhttpUtil.okHttpPost(url+"user/validateLoginPhoneMsgCode",params,callBackString);
	}
	/**
	 * Unlike the paging calls, a null token stays a null value in the map here instead of becoming
	 * the text "null".
	 */
	public static void autoTokenLogin(String token,String onlycode,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("onlycode",onlycode);
		OkhttpUtil.okHttpPost(url+"user/autoTokenLogin",params,callBackString);
	}
	/**
	 * The item id goes under the key item_id to tao/goodsdetails, whereas goodsIdDetails further
	 * down sends it as num_iid to a different path.
	 */
	public static void goodsDetails(String itemId,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("item_id",itemId);
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"tao/goodsdetails",params,callBackString);

	}
	public static void goactivity(String token,String type,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("type",type);
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/goactivty",params,callBackString);

	}

	// type 100/101/102 query fans with state 0/1/2, any other type queries orders
	public static void orderList(String token,int time,int type,int page,int listRows,CallBackUtil.CallBackString callBackString){
		// These four entries go to whichever endpoint is chosen below. For the fans queries,
		// listRows is also copied into pagesize: with listRows 20 and type 101, the map carries
		// listRows "20", pagesize "20" and state "1" and is posted to user/myFans.
		Map<String,String> params=new HashMap<>();
		params.put("page",page+"");
		params.put("listRows",listRows+"");//每页条数
		params.put("token",token+"");
		params.put("time",time+"");
		if(type==100){
			params.put("state","0");
			params.put("pagesize",listRows+"");
			OkhttpUtil.okHttpPost(url+"user/myFans",params,callBackString);
		}else if(type==101){
			params.put("pagesize",listRows+"");
			params.put("state","1");
			OkhttpUtil.okHttpPost(url+"user/myFans",params,callBackString);
		}else if(type==102){
			params.put("pagesize",listRows+"");
			params.put("state","2");
			OkhttpUtil.okHttpPost(url+"user/myFans",params,callBackString);
		}else{
			// Only the order query receives the type itself; type 3, for example, adds type "3"
			// and posts to order/getOrderList. The fans branches encode the type as state instead
			// and send no type key.
			params.put("type",type+"");

			OkhttpUtil.okHttpPost(url+"order/getOrderList",params,callBackString);

		}


	}
	/**
	 * An empty parameter map is sent, so no token or other value goes with this request;
	 * createOrder and getQilcardimgBg below do the same.
	 */
	public static void getnotice( CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		OkhttpUtil.okHttpPost(url+"user/getnotice",params,callBackString);

	}
	public static void getUserMe( String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/getUserMe",params,callBackString);

	}
	public static void validateBindAlipayPhone(String phone,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();

		params.put("phone",phone);
		OkhttpUtil.okHttpPost(url+"user/validateBindAlipayPhone",params,callBackString);
	}
	public static void bindUserAlipay(String token,String realname,String alipayaccount,String code,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("realname",realname);
		params.put("alipayaccount",alipayaccount);
		params.put("code",code);
		OkhttpUtil.okHttpPost(url+"user/bindUserAlipay",params,callBackString);


	}
	//提现接口
	public static void putMoney(String token,String money,CallBackUtil.CallBackString callBackString) {
		// money is taken as a string and sent unchanged, with no parsing or range check before
		// posting.
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("money",money);
		OkhttpUtil.okHttpPost(url+"wallet/putMoney",params,callBackString);


	}
	public static void gethomebanner(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/gethomebanner",params,callBackString);//得到广告图

	}
	public static void gethomeiconlist(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/gethomeiconlist",params,callBackString);
	}
	public static void gethomestart(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/gethomestart",params,callBackString);//开屏广告

	}
	public static void getAdvertisingMap(String token,String type,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("type",type);
		OkhttpUtil.okHttpPost(url+"user/getAdvertisingMap",params,callBackString);
	}
	public static void videoRecord(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/videoRecord",params,callBackString);//视频列表

	}
	/**
	 * This is not the endpoint memberpay uses: memberpay posts to Member/createOrder with a token,
	 * while this posts to Qilcard/createOrder with no parameters.
	 */
	public static void createOrder(CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		OkhttpUtil.okHttpPost(url+"Qilcard/createOrder",params,callBackString);
	}

	public static void getQilcardimgBg(CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		OkhttpUtil.okHttpPost(url+"Qilcard/getQilcardimgBg",params,callBackString);//背景图
	}
	public static void addopinion(String token,String message,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("message",message);
		OkhttpUtil.okHttpPost(url+"user/addopinion",params,callBackString);//意见反馈

	}
	/**
	 * This token-only overload of the paged getActivityList uses the same path, so whether paging
	 * fields reach the server depends only on which overload is called.
	 */
	public static void getActivityList(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/getActivityList",params,callBackString);

	}
	/**
	 * The url1 argument is sent under the key url. Naming the parameter url would hide the base
	 * address field that builds the request path on the last line.
	 */
	public static void createcommand(String url1,String image,String title,String price,String original_price,String coupon_price,String user_type ,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("image",image);
		params.put("url",url1);
		params.put("title",title);
		params.put("price",price);
		params.put("original_price",original_price);
		// TextUtils.isEmpty is true for null as well as for empty text, so both become "0", while
		// a value such as "5" is sent as is. None of the other fields get a default.
		params.put("coupon_price",TextUtils.isEmpty(coupon_price)?"0":coupon_price);
		params.put("user_type",user_type);
		OkhttpUtil.okHttpPost(url+"tao/createcommand",params,callBackString);//淘口令


	}
	public static void memberpay(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		OkhttpUtil.okHttpPost(url+"Member/createOrder",params,callBackString);
	}
	public static void getHotSearch(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/getHotSearch",params,callBackString);

	}
	public static void addUserSearchLogo(String token,String content,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("content",content);

		OkhttpUtil.okHttpPost(url+"user/addUserSearchLogo",params,callBackString);

	}
	public static void getUserSearchLogo(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/getUserSearchLogo",params,callBackString);

	}
	public static void delUserSearchLogo(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/delUserSearchLogo",params,callBackString);

	}
	public static void getUserAlipay(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);

		OkhttpUtil.okHttpPost(url+"report/getUserAlipay",params,callBackString);

	}
	public static void getRepotHome(String token,int type,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("type",type+"");

		OkhttpUtil.okHttpPost(url+"report/getRepotHome",params,callBackString);

	}
	/**
	 * The paged report and collection calls use the keys page and pagesize, not the pageNo and
	 * pageSize that search and getHomeList send.
	 */
	public static void putMoneyLog(String token,int page,int pagesize,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("page",page+"");
		params.put("pagesize",pagesize+"");

		OkhttpUtil.okHttpPost(url+"report/putMoneyLog",params,callBackString);//提现记录

	}
	/**
	 * time is an int like page and pagesize, so each of the three is sent as its decimal text.
	 */
	public static void putRedenvelopesLog(String token,int page,int pagesize,int time,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("page",page+"");
		params.put("pagesize",pagesize+"");
		params.put("time",time+"");

		OkhttpUtil.okHttpPost(url+"report/putRedenvelopesLog",params,callBackString);

	}
	public static void koulingAnalysis(String token,String kouling,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("kouling",kouling);

		OkhttpUtil.okHttpPost(url+"user/koulingAnalysis",params,callBackString);

	}
	public static void getInvitationData(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);


		OkhttpUtil.okHttpPost(url+"user/getInvitationData",params,callBackString);

	}

	public static void myFansNum(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);


		OkhttpUtil.okHttpPost(url+"user/myFansNum",params,callBackString);

	}
	public static void iscollection(String num_iid,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("num_iid",num_iid);
		params.put("token",token);


		OkhttpUtil.okHttpPost(url+"collection/iscollection",params,callBackString);

	}
	/**
	 * The same seven fields are built whether adding or cancelling. isCancel only picks the path:
	 * collection/cancel when true, collection/add when false.
	 */
	public static void setcollection(boolean isCancel,String num_iid,String token,String shop_title,String pict_url,String title,String zk_final_price,String user_type,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("num_iid",num_iid);
		params.put("token",token);
		params.put("shop_title",shop_title);
		params.put("pict_url",pict_url);
		params.put("title",title);
		params.put("zk_final_price",zk_final_price);
		params.put("user_type",user_type);
		if(isCancel){
			OkhttpUtil.okHttpPost(url+"collection/cancel",params,callBackString);

		}else{
			OkhttpUtil.okHttpPost(url+"collection/add",params,callBackString);

		}

	}
	public static void collectionListS(String token,int page,int pagesize,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("page",page+"");
		params.put("pagesize",pagesize+"");

		OkhttpUtil.okHttpPost(url+"collection/listS",params,callBackString);

	}
	/**
	 * num_iids is sent as one field, so any joining of several ids into that string must happen
	 * before this call.
	 */
	public static void cancelAll(String token,String num_iids,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("num_iids",num_iids);
		OkhttpUtil.okHttpPost(url+"collection/cancelAll",params,callBackString);

	}
	public static void goodsIdDetails(String token,String num_iid,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("num_iid",num_iid);

		OkhttpUtil.okHttpPost(url+"tao/goodsIdDetails",params,callBackString);

	}
	/**
	 * The token and channelId are both put in unchanged, so a null channelId is posted as a null
	 * map value rather than left out.
	 */
	public static void bindChannelId(String token,String channelId,CallBackUtil.CallBackString callBackString){
		Map<String,String> params=new HashMap<>();
		params.put("token",token);
		params.put("channelId",channelId);

		OkhttpUtil.okHttpPost(url+"user/bindChannelId",params,callBackString);

	}
}
