package b4a.employeetimesheet;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

public class httpjob {
private BA ba;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public OkHttpClientWrapper.OkHttpRequest _req = null;
public OkHttpClientWrapper.OkHttpResponse _response = null;
public String  _initialize(BA _ba,String _name,Object _targetmodule) throws Exception{
ba = _ba;
_jobname = _name;
_target = _targetmodule;
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_postbytes(_link,_text.getBytes("UTF8"));
return "";
}
/**
 * Only builds the request. httputils2service sends it after the calling sub returns, so the content
 * type and headers set on _getrequest right after this go out with it.
 */
public String  _postbytes(String _link,byte[] _data) throws Exception{
_req = new OkHttpClientWrapper.OkHttpRequest();
_req.InitializePost2(_link,_data);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(httputils2service.getObject()),"SubmitJob",this);
return "";
}
public OkHttpClientWrapper.OkHttpRequest  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
return _response.GetString();
}
public String  _release() throws Exception{
_response = null;
return "";
}
}
