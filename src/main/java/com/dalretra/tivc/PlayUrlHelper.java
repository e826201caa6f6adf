/*
 * Normalizes params.mFileInfo.playUrl and fills TMBPlayer.Params from it. realUrl becomes the URL
 * before '?'. Query pairs set options such as netType, isLive, type, debug, language and IDs, and
 * the playTitle pair is also cut from playUrl. An exception is logged and ends parsing, but fields
 * set before it remain set.
 */
package com.dalretra.tivc;

import java.net.URLDecoder;

public final class PlayUrlHelper {
	/**
	 * if no port in rtsp address ,adding default port 554
	 */
	private static String addDefaultPort(String realUrl){
		    int index = realUrl.indexOf("://");
			String subUrl = realUrl.substring(index+3);
			int indexOfFirstSlash = subUrl.indexOf("/");
	        String hostAndPort;
	        if (indexOfFirstSlash == -1) {
	        	hostAndPort = subUrl.substring(0);
	        }else{
	        	hostAndPort = subUrl.substring(0,indexOfFirstSlash);
	        }
			if(hostAndPort.indexOf(":") == -1){
				Logger.i("before replace:"+realUrl);
				Logger.i("add default port: 554");
				// subUrl.substring(hostAndPort.length()) keeps the path and query after the host.
				realUrl = realUrl.substring(0, index+3) + hostAndPort+":554" + subUrl.substring(hostAndPort.length());
				Logger.i("after replace:"+realUrl);
			}
			return realUrl;
	}

	/***
	 * <p>
	 * example
	 * <br/>
	 * rtsp://203.0.113.10/testFile?playTitle=val1&...
	 * <br/>
	 * file:///sdcard/filename?playTitle=val1&....
	 * <br/>
	 * http://203.0.113.10/sdcard/filename?playTitle=val2&...
	 */
	public static void parse(TMBPlayer.Params params) {
		// The steps run in this order: decode, unescape "&amp;", strip "TIVC:", add the rtsp port,
		// then read the query. Each rewrite is written back to playUrl.
		String tempPlayUrl = params.mFileInfo.playUrl;
		if(tempPlayUrl == null || tempPlayUrl.length() == 0){
			return;
		}
		Logger.d("receive playUrl:"+tempPlayUrl);
		try{
			// Only a URL with no "://" is decoded, for example a fully percent-encoded one;
			// URLDecoder also turns '+' into a space.
			if(tempPlayUrl.indexOf("://") == -1){
				tempPlayUrl = URLDecoder.decode(tempPlayUrl,"utf-8");
			}
			
			StringBuilder builder = new StringBuilder(tempPlayUrl);
			int index = builder.indexOf("&amp;");
			while(index != -1){
			    builder.replace(index, index + 5, "&");
			    // Searching resumes after the inserted "&", so "&amp;amp;" becomes "&amp;", not
			    // "&".
			    index ++;
			    index = builder.indexOf("&amp;",index);
			}
			tempPlayUrl = builder.toString();
			params.mFileInfo.playUrl = tempPlayUrl;
		}catch(Exception e){
			Logger.e(e.toString());
		}
		try{
			/**删除开头的TIVC字符串*/
			int iIndexOfProtocolSep = tempPlayUrl.indexOf(":");
			String sPrefix = tempPlayUrl.substring(0, iIndexOfProtocolSep + 1);
			if(sPrefix.equalsIgnoreCase("TIVC:")){
				tempPlayUrl = tempPlayUrl.substring(iIndexOfProtocolSep + 1);
				params.mFileInfo.playUrl = tempPlayUrl;
			}
			/**获取协议前缀*/
			iIndexOfProtocolSep = tempPlayUrl.indexOf(":");
			String sProtocolPrefix = tempPlayUrl.substring(0, iIndexOfProtocolSep + 1).toLowerCase();
			// The tmss and file schemes, like any unknown scheme, leave the URL unchanged.
			if(sProtocolPrefix.equals("tmss:")){
				
			}else if(sProtocolPrefix.equalsIgnoreCase("file:")){
				
			}else if(sProtocolPrefix.equalsIgnoreCase("rtsp:")){
				tempPlayUrl = addDefaultPort(tempPlayUrl);
				params.mFileInfo.playUrl = tempPlayUrl;
			}else{
				
			}
			/**判断是否有?来分隔参数*/
			int indexOfMark = tempPlayUrl.indexOf("?");
			// With no '?', realUrl is the whole URL and no options are read.
			if(indexOfMark == -1){
				params.realUrl = tempPlayUrl;
				return;
			}
			
			/**获取?之后的参数部分*/
			String subUrl = tempPlayUrl.substring(indexOfMark+1);
            
            params.realUrl = tempPlayUrl.substring(0,indexOfMark);
			Logger.i("realUrl: "+params.realUrl);
            /**
             * 参数处理规则
             * 1.查找&
             * 2.加入&前的部分
             * 3.把&后的部分赋给subUrl，继续查找&
             * */
            while(subUrl!=null && subUrl.length()>0){
            	// Splits on '&'. An empty piece, as between "&&", has no '=' and is logged and
            	// skipped.
            	String tmpparam = "";
            	int indexOfSplit = subUrl.indexOf("&");
            	if(indexOfSplit == -1){
            		tmpparam = subUrl.substring(0);
            		subUrl = null;
            	}else{
            		tmpparam  = subUrl.substring(0,indexOfSplit);
            		subUrl = subUrl.substring(indexOfSplit+1);
            	}
            	int indexOfEquals = tmpparam.indexOf("=");
            	if(indexOfEquals == -1){
            		Logger.e("wrong param : "+tmpparam);
            		continue;
            	}
            	String leftParam = tmpparam.substring(0,indexOfEquals);
            	// The value runs from the first '=' to the end: "a=b=c" gives key "a" and value
            	// "b=c", which is not decoded.
            	String rightParam = tmpparam.substring(indexOfEquals+1);
				Logger.i("param: " + leftParam + " value: "+ rightParam);
            	if(leftParam.equalsIgnoreCase("playTitle")){
            		params.mFileInfo.name = rightParam;
            		// Cuts the pair, together with the '&' before it, from playUrl. When the pair
            		// comes first after '?', the next '&' stays: "x?playTitle=t&netType=1" becomes
            		// "x?&netType=1". realUrl was set earlier and is not changed.
            		int i = tempPlayUrl.indexOf(tmpparam);
            		char c = tempPlayUrl.charAt(i-1);
            		if(c == '&'){
            			tmpparam = "&"+tmpparam;
            		}
            		tempPlayUrl = tempPlayUrl.replace(tmpparam, "");
            		params.mFileInfo.playUrl = tempPlayUrl;
            	}else if(leftParam.equalsIgnoreCase("netType")){
            		// Values other than "1" and "0" leave netType as it was.
            		if(rightParam.equals("1")){
            			params.netType = 1;
            		}else if(rightParam.equals("0")){
            			params.netType = 0;
            		}
            	}else if(leftParam.equalsIgnoreCase("islive")){
            		if(rightParam.equalsIgnoreCase("true")){
            			params.isLive = true;
            		}else{
            			params.isLive = false;
            		}
            	}else if(leftParam.equalsIgnoreCase("type")){
            		// Any value other than "1", including "true", gives 0.
            		params.type = rightParam.equals("1")? 1 : 0;
            	}else if(leftParam.equalsIgnoreCase("isdebug")){
            		if(rightParam.equalsIgnoreCase("true")){
            			params.isDebug = true;
            		}
            		// Values other than true and false leave isDebug as it was.
            		if(rightParam.equalsIgnoreCase("false")){
            			params.isDebug = false;
            		}
            	}else if(leftParam.equalsIgnoreCase("lg")){
            		params.language = rightParam;
            	}else if(leftParam.equalsIgnoreCase("Msisdn")){
            		// Static, so this value is shared by every Params and remains after this call.
            		TMBPlayer.Params.msisdn = rightParam;
            	}else if(leftParam.equalsIgnoreCase("Tmbrd")){
            		if(rightParam.equalsIgnoreCase("true")){
            			params.tmbrd = true;
            		}
            	}else if(leftParam.equalsIgnoreCase("tmbversion")){
            		params.tmbversion = rightParam;
            	}else if(leftParam.equalsIgnoreCase("programID")){
            		try{
            			// A value that is not a number leaves programID as it was; channelID below
            			// follows the same rule.
            			params.programID = Integer.parseInt(rightParam);
            		}catch(Exception e){
            			
            		}
            	}else if(leftParam.equalsIgnoreCase("msisdn")){
            		params.served_msisdn = rightParam; 
            	}else if(leftParam.equalsIgnoreCase("channelID")){
            		try{
            			params.channelID = Integer.parseInt(rightParam);
            		}catch(Exception e){
            		}
            	}else if(leftParam.equalsIgnoreCase("billID")){
            		params.billID = rightParam; 
            	}else if(leftParam.equalsIgnoreCase("reserved")){
            		params.reserved = rightParam; 
            	}
            }// end while
            
            Logger.i("playUrl: "+ params.mFileInfo.playUrl);
            Logger.i("realUrl: " + params.realUrl);
		}catch(Exception e){
			Logger.e(e.toString());
			e.printStackTrace();
		}
		Logger.d("the last playUrl:"+params.mFileInfo.playUrl);
	}
}
