/*
 * Static helpers that query the device, parse JSON and geocoding replies into state held on
 * majormodule and on main's _logeduser, turn that state into display text, and build "/Date(...)/"
 * strings and a cookie header. Every method reads or writes other modules through the shared
 * mostCurrent instance. _getdjelatnikjobdone fills _logeduser, which _getcurrentstatus and
 * _cookiestringsub read afterwards. DateTime's date format is global: _getdatetime and
 * _generate_string change it and leave it changed, while _gettimezoneoffset restores it.
 */
package b4a.employeetimesheet;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.DateTime;

import java.security.SecureRandom;

import b4a.example.dateutils;

public class codemodule {
public static String _process_globals() throws Exception {
 return "";
}
/**
 * Single instance whose module fields give the static methods their access to main, majormodule
 * and the Common keywords in __c.
 */
private static codemodule mostCurrent = new codemodule();
/**
 * Shared by every _generate_string call for the random digits.
 */
private static final SecureRandom _securerandom = new SecureRandom();
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
 public anywheresoftware.b4a.keywords.Common __c = null;
 public dateutils _dateutils = null;
 public main _main = null;
 public majormodule _majormodule = null;
 public savestatus _savestatus = null;
 public locationmanager _locationmanager = null;
 public gps_service _gps_service = null;
 public statemanager _statemanager = null;
 public httputils2service _httputils2service = null;
/**
 * Gets a Context through reflection, preferring processBA when present, then asks its
 * PackageManager whether the named system feature exists.
 */
public static boolean  _hasfeature(anywheresoftware.b4a.BA _ba,String _feature) throws Exception{
 Reflection _r = new Reflection();
 _r.Target = _r.GetContext(_ba.processBA != null ? _ba.processBA : _ba);
 _r.Target = _r.RunMethod("getPackageManager");
 return BA.ObjectToBoolean(_r.RunMethod2("hasSystemFeature",_feature,"java.lang.String"));
}
/**
 * A new PhoneWakeState wrapper is created on every call; true takes the keep-alive with the
 * bright-screen flag set, false releases it.
 */
public static String  _deviceawake(anywheresoftware.b4a.BA _ba,boolean _keepawake) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneWakeState _awake = null;
 _awake = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
 if (_keepawake) { 
 _awake.KeepAlive(_ba,anywheresoftware.b4a.keywords.Common.True);
 }else {
 _awake.ReleaseKeepAlive();
 };
 return "";
}
/**
 * An empty map changes nothing. Otherwise "Status" is stored first, so it is updated even for
 * codes other than 0, 1 or 2, which leave the address and error fields untouched.
 */
public static String  _geocodejobdone(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _mapgeodata) throws Exception{
 if (_mapgeodata.getSize()>0) { 
 mostCurrent._majormodule._geocodestatus = (byte)(BA.ObjectToNumber(_mapgeodata.Get((Object)("Status"))));
 switch (BA.switchObjectToInt(mostCurrent._majormodule._geocodestatus,(byte) 0,(byte) 1,(byte) 2)) {
 case 0: {
 mostCurrent._majormodule._address = BA.ObjectToString(_mapgeodata.Get((Object)("Adresa")));
 // Address comes as "street, city"
 mostCurrent._majormodule._street = mostCurrent._majormodule._address.substring((int) (0),(int) (mostCurrent._majormodule._address.indexOf(",")+1));
 // Chr(13) strips carriage returns from each part.
 mostCurrent._majormodule._street = mostCurrent._majormodule._street.replace(BA.ObjectToString(mostCurrent.__c.Chr((int) (13))),"");
 mostCurrent._majormodule._city = mostCurrent._majormodule._address.substring((int) (mostCurrent._majormodule._address.indexOf(",")+2),mostCurrent._majormodule._address.length());
 mostCurrent._majormodule._city = mostCurrent._majormodule._city.replace(BA.ObjectToString(mostCurrent.__c.Chr((int) (13))),"");
 mostCurrent._majormodule._locationstring = mostCurrent._majormodule._street+mostCurrent._majormodule._city;
 mostCurrent._majormodule._geoerrormessage = "";
 break; }
case 1: 
case 2: {
 mostCurrent._majormodule._geoerrormessage = BA.ObjectToString(_mapgeodata.Get((Object)("ErrorMess")));
 break; }
}
;
 };
 return "";
}
/**
 * Builds one or two lines from _logeduser. A nonzero Prijavljen ends the first line with
 * "Prijava", zero ends it with "Odjava". The date line is added only when both ProlazakVrsta and
 * DatumProlaska are non-empty.
 */
public static String  _getcurrentstatus(anywheresoftware.b4a.BA _ba) throws Exception{
String _status = "";
 _status = "";
 if (mostCurrent._main._logeduser.Prijavljen!=0) { 
 if ((mostCurrent._main._logeduser.ProlazakVrsta).equals("") == false) { 
 _status = "Trenutni status: "+mostCurrent._main._logeduser.ProlazakVrsta+" - Prijava";
 if ((mostCurrent._main._logeduser.DatumProlaska).equals("") == false) { 
 _status = _status+mostCurrent.__c.CRLF+"Datum i vrijeme: "+mostCurrent._main._logeduser.DatumProlaska;
 };
 }else {
 _status = "Trenutni status: Prijava";
 };
 }else {
 if ((mostCurrent._main._logeduser.ProlazakVrsta).equals("") == false) { 
 _status = "Trenutni status: "+mostCurrent._main._logeduser.ProlazakVrsta+" - Odjava";
 if ((mostCurrent._main._logeduser.DatumProlaska).equals("") == false) { 
 _status = _status+mostCurrent.__c.CRLF+"Datum i vrijeme: "+mostCurrent._main._logeduser.DatumProlaska;
 };
 }else {
 _status = "Trenutni status: Odjava";
 };
 };
 return _status;
}
/**
 * Expects a JSON object at the top level; _parsejson below expects an array.
 */
public static anywheresoftware.b4a.objects.collections.Map  _parsejsonobject(anywheresoftware.b4a.BA _ba,String _jsonstring) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
 _parser = new anywheresoftware.b4a.objects.collections.JSONParser();
 _parser.Initialize(_jsonstring);
 return _parser.NextObject();
}
public static anywheresoftware.b4a.objects.collections.List  _parsejson(anywheresoftware.b4a.BA _ba,String _jsonstring) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
 _parser = new anywheresoftware.b4a.objects.collections.JSONParser();
 _parser.Initialize(_jsonstring);
 return _parser.NextArray();
}
public static String  _date(anywheresoftware.b4a.BA _ba) throws Exception{
long _datetimestamp = 0L;
String _result = "";
String _zone = "";
 // Builds a JSON date "/Date(ticks+hhmm)/" with the local time zone offset
 _datetimestamp = DateTime.getNow();
 // The offset arrives as whole hours with an optional minus sign, and is padded to hhmm below.
 _zone = _gettimezoneoffset(_ba);
 if (_zone.contains("-")) { 
 // A length of 3 means two digits plus the minus sign, so the sign already in _zone is kept: "-10"
 // gives "-1000".
 if (_zone.length()==3) { 
 _zone = "@00".replace("@",_zone);
 _result = "/Date("+BA.NumberToString(_datetimestamp)+_zone+")/";
 }else {
 // One digit: "-5" gives "0500", and the minus sign is written back explicitly, giving "-0500".
 _zone = "0@00".replace("@",_zone.replace("-",""));
 _result = "/Date("+BA.NumberToString(_datetimestamp)+"-"+_zone+")/";
 };
 }else {
 // Two digits: "10" gives "+1000". One digit: "2" gives "+0200".
 if (_zone.length()==2) { 
 _zone = "@00".replace("@",_zone);
 _result = "/Date("+BA.NumberToString(_datetimestamp)+"+"+_zone+")/";
 }else {
 _zone = "0@00".replace("@",_zone);
 _result = "/Date("+BA.NumberToString(_datetimestamp)+"+"+_zone+")/";
 };
 };
 return _result;
}
/**
 * Only the first element of the reply list is used, so the list must hold at least one map. When
 * ProlazakVrsta is empty, DatumProlaska keeps its previous value.
 */
public static String  _getdjelatnikjobdone(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _response) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mapdata = null;
 _mapdata = new anywheresoftware.b4a.objects.collections.Map();
 _mapdata.Initialize();
 _mapdata = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_response.Get((int) (0))));
 mostCurrent._main._logeduser.Prijavljen = (byte)(BA.ObjectToNumber(_mapdata.Get((Object)("Prijavljen"))));
 mostCurrent._main._logeduser.BrojKartice = BA.ObjectToString(_mapdata.Get((Object)("BrojKartice")));
 mostCurrent._main._logeduser.IsPrijava = (byte)(BA.ObjectToNumber(_mapdata.Get((Object)("IsPrijava"))));
 mostCurrent._main._logeduser.ProlazakVrsta = BA.ObjectToString(_mapdata.Get((Object)("ProlazakVrsta")));
 if ((mostCurrent._main._logeduser.ProlazakVrsta).equals("") == false) { 
 mostCurrent._main._logeduser.DatumProlaska = _getdatetime(_ba,BA.ObjectToString(_mapdata.Get((Object)("DatumProlaska"))));
 };
 mostCurrent._main._logeduser.KorisnikFK = BA.ObjectToLongNumber(_mapdata.Get((Object)("KorisnikFK")));
 return "";
}
/**
 * Produces five "name=value; " pairs. When main's _userstate is empty, a fresh token is generated
 * and not stored, so each such call gives a different last value.
 */
public static String  _cookiestringsub(anywheresoftware.b4a.BA _ba) throws Exception{
String _cookstr = "";
String _userstate = "";
 _cookstr = "";
 if (mostCurrent._main._userstate.length()>0) { 
 _cookstr = "Prezime="+mostCurrent._main._logeduser.KorisnickoImeEx+"; "+"Naziv="+mostCurrent._main._logeduser.LozinkaEx+"; "+"Zanimanje="+mostCurrent._main._logeduser.KorisnikFKEx+"; "+"Titula="+mostCurrent._main._logeduser.DjelatnikFKEx+"; "+"UserSatate="+mostCurrent._main._userstate;
 }else {
 _userstate = _generate_string(_ba);
 _cookstr = "Prezime="+mostCurrent._main._logeduser.KorisnickoImeEx+"; "+"Naziv="+mostCurrent._main._logeduser.LozinkaEx+"; "+"Zanimanje="+mostCurrent._main._logeduser.KorisnikFKEx+"; "+"Titula="+mostCurrent._main._logeduser.DjelatnikFKEx+"; "+"UserSatate="+_userstate;
 };
 return _cookstr;
}
/**
 * An empty input gives "". Otherwise the text must contain "(" and a "+" after it:
 * "/Date(1700000000000+0100)/" yields 1700000000000 ms, which is formatted in local time. The
 * format set here stays in force afterwards.
 */
public static String  _getdatetime(anywheresoftware.b4a.BA _ba,String _datestring) throws Exception{
long _datelong = 0L;
String _formatteddatetime = "";
 _datelong = 0L;
 _formatteddatetime = "";
 if (_datestring.length()>0) { 
 // Ticks between "(" and the "+" of the offset in "/Date(ticks+hhmm)/"
 _datelong = (long)(Double.parseDouble(_datestring.substring(_datestring.indexOf("(")+1,_datestring.lastIndexOf("+"))));
 DateTime.setDateFormat("dd.MM.yyyy HH:mm");
 _formatteddatetime = DateTime.Date(_datelong);
 };
 return _formatteddatetime;
}
public static String  _generate_string(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _builder = null;
String _result = "";
long _sum = 0L;
int _i = 0;
int _exponent = 0;
long _j = 0L;
String _digits = "";
int _position = 0;
 _builder = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
 _result = "";
_sum = 0L;
 _i = 0;
 _exponent = 0;
 _j = 0L;
 _builder.Initialize();
 // 36 spaces. The loop limit below is taken from this length once, before any inserts.
 _builder.Append("                                    ");
 // Put random digits at the odd positions
{
final int step11 = 2;
final int limit11 = _builder.getLength();
_i = 1 ;
// Inserting at 1, 3, ..., 35 into the growing builder leaves digits at those odd indexes and
// spaces at 0, 2, ..., 34. The 18 leftover spaces trail at 36 to 53, giving 54 characters.
for (;(step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11) ;_i = ((int)(0 + _i + step11))  ) {
// The last digit is 1 to 4; all other digits are 0 to 8.
if (_i==35) { 
_builder.Insert(_i,BA.NumberToString((int) (1+_securerandom.nextInt(4))));
 }else {
_builder.Insert(_i,BA.NumberToString((int) (_securerandom.nextInt(9))));
 };
 }
};
_sum = (long) (0);
_result = _builder.ToString();
_exponent = (int) (7);
 // Weighted sum of the random digits, weights are powers of 3
{
final int step20 = 2;
final int limit20 = (int) (35);
_j = 1 ;
// Eighteen digits at indexes 1 to 35 get weights 3^7 up to 3^24.
for (;(step20 > 0 && _j <= limit20) || (step20 < 0 && _j >= limit20) ;_j = ((long)(0 + _j + step20))  ) {
_sum = (long) (_sum+((long)(Double.parseDouble(BA.ObjectToString(_result.charAt((int) (_j)))))*mostCurrent.__c.Power(3,_exponent)));
_exponent = (int) (_exponent+1);
 }
};
_digits = BA.NumberToString(DateTime.getNow());
DateTime.setDateFormat("ddyyMM");
 // Divide the sum by the current date (ddyyMM) and keep the digits only
_digits = mostCurrent.__c.NumberFormat2(_sum/Double.parseDouble(DateTime.Date((long)(Double.parseDouble(_digits)))),(int) (1),(int) (6),(int) (3),false);
_digits = BA.NumberToString(Double.parseDouble(_digits));
// Any exponent part is cut off, leaving only the mantissa digits.
if (_digits.contains("E")) { 
_digits = _digits.substring((int) (0),_digits.indexOf("E"));
 };
_digits = _digits.replace(".","");
// 16 or 17 digits are rounded down to 15 by dividing by 10 or 100. Longer strings stay as they
// are, and only their first 18 digits are used.
if (_digits.length()>15) { 
if (_digits.length()==16) { 
_digits = BA.NumberToString(mostCurrent.__c.Round((long)(Double.parseDouble(_digits))/(double)10));
 }else if(_digits.length()==17) { 
_digits = BA.NumberToString(mostCurrent.__c.Round((long)(Double.parseDouble(_digits))/(double)100));
 };
 };
// Left-padding to 18 digits fills exactly the even indexes 0 to 34.
while (_digits.length()<18) {
_digits = "0"+_digits;
 }
;
 // Put the resulting digits at the even positions
_j = (long) (0);
{
final int step43 = 2;
final int limit43 = (int) (34);
_position = (int) (0) ;
for (;(step43 > 0 && _position <= limit43) || (step43 < 0 && _position >= limit43) ;_position = ((int)(0 + _position + step43))  ) {
_result = _setcharinstring(_ba,_result,_position,_digits.charAt((int) (_j)));
_j = (long) (_j+1);
 }
};
return _result;
}
/**
 * Replaces one character. A loc outside 0 to length-1 returns the string unchanged. Index 0 and
 * the last index have their own branches so the substring bounds stay valid.
 */
public static String  _setcharinstring(anywheresoftware.b4a.BA _ba,String _str,int _loc,char _rep) throws Exception{
if (_loc>0 && _loc<_str.length()-1) { 
_str = _str.substring((int) (0),_loc)+BA.ObjectToString(_rep)+_str.substring((int) (_loc+1));
 }else if(_loc==0) { 
_str = BA.ObjectToString(_rep)+_str.substring((int) (_loc+1),_str.length());
 }else if(_loc==_str.length()-1) { 
_str = _str.substring((int) (0),_loc)+BA.ObjectToString(_rep);
 };
return _str;
}
public static String  _gettimezoneoffset(anywheresoftware.b4a.BA _ba) throws Exception{
long _datetimestamp = 0L;
String _datestring = "";
String _desiredformat = "";
int _zone = 0;
// Saved so the global format can be restored before returning.
_desiredformat = DateTime.getDateFormat();
 // Local time printed as if it were GMT, parsed back, gives the offset in hours
DateTime.setDateFormat("dd/MM/yyyy HH:mm:ss");
_datetimestamp = DateTime.getNow();
_datestring = DateTime.Date(_datetimestamp)+" GMT";
DateTime.setDateFormat("dd/MM/yyyy HH:mm:ss z");
// Suppose local time is UTC+2. The wall-clock text parsed as GMT lands 2 hours after now, so the
// difference is -7200000 ms, which rounds to -2 hours and is negated to 2. Zones with half-hour
// offsets round to a whole hour.
_zone = (int) (-mostCurrent.__c.Round((_datetimestamp-DateTime.DateParse(_datestring))/(double)3600000));
DateTime.setDateFormat(_desiredformat);
return BA.NumberToString(_zone);
}
}
