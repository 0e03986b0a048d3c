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
	 * Base address for every request. It ends with a slash, so each method appends its path
	 * without a leading one. Every call posts string form fields, and the reply goes only to the
	 * callback passed in.
	 */
	private final static String url = System.getProperty("api.url", "https://backend.example/api4/");

	public static  void search(String key,int pageNo,int pageSize,int sort,String isshow,String token,CallBackUtil.CallBackString callBackString){
		// HashMap keeps no insertion order, so nothing here fixes the order in which fields reach
		// the server.
		Map<String,String> mao=new HashMap<>();
		mao.put("key",key);
		// Numbers are sent as decimal text, e.g. page 2 becomes "2" and -1 becomes "-1".
		mao.put("pageNo",pageNo+"");
		mao.put("pageSize",pageSize+"");
		mao.put("sort",sort+"");
		// Concatenating with an empty string turns a null token into the text "null", so this
		// endpoint always gets a token field. Methods that put the token directly pass null
		// through unchanged.
		mao.put("token",token+"");
		// The isshow field is left out entirely when it is null or empty, rather than sent blank.
		if(isshow!=null&&!isshow.isEmpty()){
			mao.put("isshow",isshow);
		}

		OkhttpUtil.okHttpPost(url+"tao/search",mao,callBackString);

	}
	/**
	 * Same endpoint as the token-only overload further down. This one also sends pageNo and
	 * pageSize.
	 */
	public static  void getActivityList(String token,int pageNo,int pageSize,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("pageNo",pageNo+"");
		mao.put("pageSize",pageSize+"");
		mao.put("token",token+"");

		OkhttpUtil.okHttpPost(url+"user/getActivityList",mao,callBackString);

	}
	public static  void getHomeList(int pageNo,int pageSize,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("pageNo",pageNo+"");
		mao.put("pageSize",pageSize+"");
		mao.put("token",token+"");
		OkhttpUtil.okHttpPost(url+"tao/getHomeList",mao,callBackString);

	}

	/**
	 * Type 0 loads the home list and ignores key, sort and isshow. Type 1 runs a search. Any other
	 * type sends no request, so the callback is never called.
	 */
	public static void  getBaseData(int type,String key,int pageNo,int pageSize,int sort,String isshow,String token,CallBackUtil.CallBackString callBackString){
		if(type==0){
			getHomeList(pageNo,pageSize,token,callBackString);
		}else if(type==1){
			search(key,   pageNo,   pageSize,   sort,   isshow,token,   callBackString);
		}
	}
	public static void validateCode(String code,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("code",code);
		OkhttpUtil.okHttpPost(url+"user/validateCode",mao,callBackString);
	}
	public static void validatePhoneCode(String phone,String code,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("code",code);
		mao.put("phone",phone);
		OkhttpUtil.okHttpPost(url+"user/validatePhoneCode",mao,callBackString);
	}
	public static void validatePhoneMsgCode(String phone,String code,String mobilephone,String onlycode,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("code",code);
		mao.put("phone",phone);
		mao.put("mobilephone",mobilephone);
		mao.put("onlycode",onlycode);
		OkhttpUtil.okHttpPost(url+"user/validatePhoneMsgCode",mao,callBackString);
	}
	public static void validateLoginPhoneCode(String phone,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("phone",phone);
		OkhttpUtil.okHttpPost(url+"user/validateLoginPhoneCode",mao,callBackString);
	}
	public static void validateLoginPhoneMsgCode(String phone,String mobilephone,String onlycode,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("phone",phone);
		mao.put("mobilephone",mobilephone);
		mao.put("onlycode",onlycode);
		OkhttpUtil.okHttpPost(url+"user/validateLoginPhoneMsgCode",mao,callBackString);
	}
	public static void autoTokenLogin(String token,String onlycode,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("onlycode",onlycode);
		OkhttpUtil.okHttpPost(url+"user/autoTokenLogin",mao,callBackString);
	}
	public static void goodsDetails(String itemId,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		// This endpoint takes the item id under item_id, whereas goodsIdDetails and the collection
		// calls send it as num_iid.
		mao.put("item_id",itemId);
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"tao/goodsdetails",mao,callBackString);

	}
	public static void goactivity(String token,String type,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("type",type);
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/goactivty",mao,callBackString);

	}

	// type 100/101/102 query fans with state 0/1/2, any other type queries orders
	public static void orderList(String token,int time,int type,int page,int listRows,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("page",page+"");
		mao.put("listRows",listRows+"");//每页条数
		mao.put("token",token+"");
		mao.put("time",time+"");
		// The fan queries send pagesize as well as listRows, both with the same value, plus a
		// state field and no type field. The order query sends type but no pagesize or state. All
		// of them send page, listRows, token and time.
		if(type==100){
			mao.put("state","0");
			mao.put("pagesize",listRows+"");
			OkhttpUtil.okHttpPost(url+"user/myFans",mao,callBackString);
		}else if(type==101){
			mao.put("pagesize",listRows+"");
			mao.put("state","1");
			OkhttpUtil.okHttpPost(url+"user/myFans",mao,callBackString);
		}else if(type==102){
			mao.put("pagesize",listRows+"");
			mao.put("state","2");
			OkhttpUtil.okHttpPost(url+"user/myFans",mao,callBackString);
		}else{
			mao.put("type",type+"");

			OkhttpUtil.okHttpPost(url+"order/getOrderList",mao,callBackString);

		}


	}
	public static void getnotice( CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		// Posts an empty form, so no token or other field is sent.
		OkhttpUtil.okHttpPost(url+"user/getnotice",mao,callBackString);

	}
	public static void getUserMe( String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/getUserMe",mao,callBackString);

	}
	public static void validateBindAlipayPhone(String phone,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();

		mao.put("phone",phone);
		OkhttpUtil.okHttpPost(url+"user/validateBindAlipayPhone",mao,callBackString);
	}
	public static void bindUserAlipay(String token,String realname,String alipayaccount,String code,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("realname",realname);
		mao.put("alipayaccount",alipayaccount);
		mao.put("code",code);
		OkhttpUtil.okHttpPost(url+"user/bindUserAlipay",mao,callBackString);


	}
	//提现接口
	public static void putMoney(String token,String money,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		// The amount is passed on as the caller's string, with no parsing or range check in this
		// method.
		mao.put("money",money);
		OkhttpUtil.okHttpPost(url+"wallet/putMoney",mao,callBackString);


	}
	public static void gethomebanner(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/gethomebanner",mao,callBackString);//得到广告图

	}
	public static void gethomeiconlist(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/gethomeiconlist",mao,callBackString);
	}
	public static void gethomestart(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/gethomestart",mao,callBackString);//开屏广告

	}
	public static void getAdvertisingMap(String token,String type,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("type",type);
		OkhttpUtil.okHttpPost(url+"user/getAdvertisingMap",mao,callBackString);
	}
	public static void videoRecord(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"user/videoRecord",mao,callBackString);//视频列表

	}
	public static void createOrder(CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		// Posts an empty form, so no token or other field is sent.
		OkhttpUtil.okHttpPost(url+"Qilcard/createOrder",mao,callBackString);
	}

	public static void getQilcardimgBg(CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		OkhttpUtil.okHttpPost(url+"Qilcard/getQilcardimgBg",mao,callBackString);//背景图
	}
	public static void addopinion(String token,String message,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("message",message);
		OkhttpUtil.okHttpPost(url+"user/addopinion",mao,callBackString);//意见反馈

	}
	/**
	 * Same endpoint as the paged overload above, but with only the token.
	 */
	public static void getActivityList(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/getActivityList",mao,callBackString);

	}
	/**
	 * The link parameter is named url1 because a parameter named url would hide the base address
	 * field used below to build the endpoint.
	 */
	public static void createcommand(String url1,String image,String title,String price,String original_price,String coupon_price,String user_type ,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("image",image);
		mao.put("url",url1);
		mao.put("title",title);
		mao.put("price",price);
		mao.put("original_price",original_price);
		// A null or empty coupon price is sent as "0", so this field is never blank.
		mao.put("coupon_price",TextUtils.isEmpty(coupon_price)?"0":coupon_price);
		mao.put("user_type",user_type);
		OkhttpUtil.okHttpPost(url+"tao/createcommand",mao,callBackString);//淘口令


	}
	/**
	 * Unlike createOrder, which posts no fields to Qilcard/createOrder, this sends the token to
	 * Member/createOrder.
	 */
	public static void memberpay(String token,CallBackUtil.CallBackString callBackString) {
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		OkhttpUtil.okHttpPost(url+"Member/createOrder",mao,callBackString);
	}
	public static void getHotSearch(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/getHotSearch",mao,callBackString);

	}
	public static void addUserSearchLogo(String token,String content,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("content",content);

		OkhttpUtil.okHttpPost(url+"user/addUserSearchLogo",mao,callBackString);

	}
	public static void getUserSearchLogo(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/getUserSearchLogo",mao,callBackString);

	}
	public static void delUserSearchLogo(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);

		OkhttpUtil.okHttpPost(url+"user/delUserSearchLogo",mao,callBackString);

	}
	public static void getUserAlipay(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);

		OkhttpUtil.okHttpPost(url+"report/getUserAlipay",mao,callBackString);

	}
	public static void getRepotHome(String token,int type,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("type",type+"");

		OkhttpUtil.okHttpPost(url+"report/getRepotHome",mao,callBackString);

	}
	public static void putMoneyLog(String token,int page,int pagesize,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("page",page+"");
		mao.put("pagesize",pagesize+"");

		OkhttpUtil.okHttpPost(url+"report/putMoneyLog",mao,callBackString);//提现记录

	}
	public static void putRedenvelopesLog(String token,int page,int pagesize,int time,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("page",page+"");
		mao.put("pagesize",pagesize+"");
		mao.put("time",time+"");

		OkhttpUtil.okHttpPost(url+"report/putRedenvelopesLog",mao,callBackString);

	}
	public static void koulingAnalysis(String token,String kouling,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("kouling",kouling);

		OkhttpUtil.okHttpPost(url+"user/koulingAnalysis",mao,callBackString);

	}
	public static void getInvitationData(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);


		OkhttpUtil.okHttpPost(url+"user/getInvitationData",mao,callBackString);

	}

	public static void myFansNum(String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);


		OkhttpUtil.okHttpPost(url+"user/myFansNum",mao,callBackString);

	}
	public static void iscollection(String num_iid,String token,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("num_iid",num_iid);
		mao.put("token",token);


		OkhttpUtil.okHttpPost(url+"collection/iscollection",mao,callBackString);

	}
	public static void setcollection(boolean isCancel,String num_iid,String token,String shop_title,String pict_url,String title,String zk_final_price,String user_type,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("num_iid",num_iid);
		mao.put("token",token);
		mao.put("shop_title",shop_title);
		mao.put("pict_url",pict_url);
		mao.put("title",title);
		mao.put("zk_final_price",zk_final_price);
		mao.put("user_type",user_type);
		// Both branches send the same fields. isCancel only chooses between the cancel and add
		// endpoints.
		if(isCancel){
			OkhttpUtil.okHttpPost(url+"collection/cancel",mao,callBackString);

		}else{
			OkhttpUtil.okHttpPost(url+"collection/add",mao,callBackString);

		}

	}
	public static void collectionListS(String token,int page,int pagesize,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("page",page+"");
		mao.put("pagesize",pagesize+"");

		OkhttpUtil.okHttpPost(url+"collection/listS",mao,callBackString);

	}
	public static void cancelAll(String token,String num_iids,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		// All ids go as a single string field. This method neither splits nor joins them.
		mao.put("num_iids",num_iids);
		OkhttpUtil.okHttpPost(url+"collection/cancelAll",mao,callBackString);

	}
	public static void goodsIdDetails(String token,String num_iid,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("num_iid",num_iid);

		OkhttpUtil.okHttpPost(url+"tao/goodsIdDetails",mao,callBackString);

	}
	public static void bindChannelId(String token,String channelId,CallBackUtil.CallBackString callBackString){
		Map<String,String> mao=new HashMap<>();
		mao.put("token",token);
		mao.put("channelId",channelId);

		OkhttpUtil.okHttpPost(url+"user/bindChannelId",mao,callBackString);

	}
}
