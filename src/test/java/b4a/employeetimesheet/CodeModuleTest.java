/*
 * Robolectric tests of codemodule helpers: date text with zone offset, converting ticks to local
 * time, the generated string, the cookie header, the status line and the handling of geocoding
 * replies. Before each test the process globals of main and majormodule are reset and
 * main._logeduser is initialized afresh, so values set by one test do not reach the next. Several
 * tests change the JVM default time zone, which the date helpers read.
 */
package b4a.employeetimesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.collections.JSONParser;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeModuleTest {
	@Before
	public void newProcess() throws Exception {
		main._process_globals();
		majormodule._process_globals();
		main._logeduser.Initialize();
	}

	private static String dateIn(String zone) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		// The BA argument is null; these helpers are called without one.
		return codemodule._date(null);
	}

	@Test
	public void dateCarriesTheZoneOffsetWithItsSign() throws Exception {
		// The offset is a sign plus four digits, hours then minutes, for positive and negative
		// zones alike.
		assertTrue(dateIn("GMT+02:00").matches("/Date\\(\\d+\\+0200\\)/"));
		assertTrue(dateIn("GMT+10:00").matches("/Date\\(\\d+\\+1000\\)/"));
		assertTrue(dateIn("GMT-05:00").matches("/Date\\(\\d+-0500\\)/"));
		assertTrue(dateIn("GMT-10:00").matches("/Date\\(\\d+-1000\\)/"));
		// The offset comes back as whole hours in text, so after GMT-10:00 it is -10.
		assertEquals("-10", codemodule._gettimezoneoffset(null));
	}

	@Test
	public void datetimeTurnsTicksIntoLocalText() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
		// The ticks become day.month.year hours:minutes in the default zone, GMT+01:00 here; an
		// empty input gives an empty string.
		assertEquals("16.12.2025 08:50", codemodule._getdatetime(null, "/Date(1765871400000+0100)/"));
		assertEquals("", codemodule._getdatetime(null, ""));
	}

	@Test
	public void generatedStringHasDigitsThenSpaces() throws Exception {
		// 54 characters: 35 digits, one digit from 1 to 4, then 18 spaces. The loop checks that
		// the digits at odd positions 1 through 33 are never 9.
		String s = codemodule._generate_string(null);
		assertEquals(54, s.length());
		assertTrue(s, s.matches("\\d{35}[1-4] {18}"));
		for (int i = 1; i < 35; i += 2)
			assertTrue(s, s.charAt(i) != '9');
	}

	@Test
	public void cookieCarriesTheLoginTokensAndTheUserState() throws Exception {
		main._logeduser.KorisnickoImeEx = "k";
		main._logeduser.LozinkaEx = "l";
		main._logeduser.KorisnikFKEx = "kf";
		main._logeduser.DjelatnikFKEx = "df";
		main._userstate = "state";
		// The four login tokens go out in this fixed order under cookie names that differ from the
		// field names, followed by the user state.
		assertEquals("Prezime=k; Naziv=l; Zanimanje=kf; Titula=df; UserSatate=state", codemodule._cookiestringsub(null));
		main._userstate = "";
		// With an empty user state, a freshly generated string of the form tested above takes its
		// place.
		assertTrue(codemodule._cookiestringsub(null).matches("Prezime=k; Naziv=l; Zanimanje=kf; Titula=df; UserSatate=\\d{36} {18}"));
	}

	@Test
	public void statusNamesTheStateThePassageAndItsDate() throws Exception {
		// With no passage type or date only the state word appears; once set, the type is put in
		// front with a dash and the date goes on a second line.
		assertEquals("Trenutni status: Odjava", codemodule._getcurrentstatus(null));
		main._logeduser.Prijavljen = 1;
		assertEquals("Trenutni status: Prijava", codemodule._getcurrentstatus(null));
		main._logeduser.ProlazakVrsta = "Redovni rad";
		assertEquals("Trenutni status: Redovni rad - Prijava", codemodule._getcurrentstatus(null));
		main._logeduser.DatumProlaska = "16.12.2025 08:50";
		assertEquals("Trenutni status: Redovni rad - Prijava\nDatum i vrijeme: 16.12.2025 08:50", codemodule._getcurrentstatus(null));
		main._logeduser.Prijavljen = 0;
		assertEquals("Trenutni status: Redovni rad - Odjava\nDatum i vrijeme: 16.12.2025 08:50", codemodule._getcurrentstatus(null));
	}

	/**
	 * Feeds a parsed JSON object to _geocodejobdone, in the form a service reply would take.
	 */
	private static void geocode(String json) throws Exception {
		JSONParser p = new JSONParser();
		p.Initialize(json);
		codemodule._geocodejobdone(null, p.NextObject());
	}

	@Test
	public void geocodeAnswerFillsTheAddressOrTheError() throws Exception {
		geocode("{\"Status\": 0, \"Adresa\": \"Korzo 16, Rijeka\"}");
		// The comma and space in the address are stored as a bare comma.
		assertEquals("Korzo 16,Rijeka", majormodule._locationstring);
		assertEquals(0, majormodule._geocodestatus);
		geocode("{\"Status\": 1, \"ErrorMess\": \"daleko\"}");
		assertEquals("daleko", majormodule._geoerrormessage);
		assertEquals(1, majormodule._geocodestatus);
		geocode("{\"Status\": 2, \"ErrorMess\": \"nije broj\"}");
		assertEquals("nije broj", majormodule._geoerrormessage);
		// An empty reply sets status 2 and keeps the last address.
		geocode("{}");
		assertEquals(2, majormodule._geocodestatus);
		assertEquals("Korzo 16,Rijeka", majormodule._locationstring);
	}
}
