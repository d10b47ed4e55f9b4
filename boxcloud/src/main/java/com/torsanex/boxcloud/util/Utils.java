package com.torsanex.boxcloud.util;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Utils 
{
	private static Log log = LogFactory.getLog(Utils.class);
	
	private static final String BOXCLOUD_APPLICATION = "BoxCloud.exe";
	private static final String PID = "PID";
	private static final String IMAGE_NAME = "Image Name";
	
	private static final String WINDOWS_2000 = "Windows 2000";
	private static final String WINDOWS_NT = "Windows NT";
	private static final String WINDOWS_XP = "Windows XP";
	
	private static final String OS_NAME_JAVA_PROPERTY = "os.name";
	private static final String WIN32 = "Win32";
	
	public static final boolean ALREADY_RUNNING = true;
	public static final boolean PROCEED = false;
	
	/**
	 * hello and hello_lang are parallel arrays. Entry i of one gives the language of entry i of
	 * the other, so both must keep the same length and order.
	 */
	public static String[] hello = {
									"Aloha",         		  /** Hawaiian **/
									"Bangawoyo",             /** Korean **/
									"Bonjour",               /** French **/
									"Ciao",                  /** Italian **/
									"Chila jukla",           /** Quiche (Guatemala) **/
									"Failte",                /** Irish **/
									"God dag",               /** Swedish, Danish and Norwegian **/
									"Gooan daginn",          /** Icelandic **/
									"Guten Tag",             /** German **/
									"Hala" ,	             /** Arabic **/
									"Hello",        		 /** English **/
									"Hej", 					 /** Swedish and Danish **/
									"Hoi",                   /** Dutch and German **/
									"Sawubona", 			 /** Zulu **/
									"Hola",       	         /** Spanish **/
									"Jambo",                 /** Swahili **/
									"Kia ora",               /** Maori **/
									"Konnichi wa",           /** Japanese **/
									"Kumusta",               /** Kumusta **/
									"Mbote",                 /** Lingala **/
									"Merhaba",               /** Turkish **/
									"Mingalaba",             /** Burmese **/
									"Namaste",               /** Hindi **/
									"Ni hao",                /** Mandarin **/
									"Ola",                   /** Aragonese **/
									"Salaam",                /** Farsi **/
									"Salut",                 /** French and Romanian **/
									"Sˆnnu",        		 /** Hausa **/
									"Shalom", 	             /** Hebrew **/
									"Szia",        		     /** Hungarian **/
									"Tere",					 /** Estonian **/
									"Yasou",                 /** Greek **/
									"Vanakkam"               /** Tamil **/
								 };
	
	public static String[] hello_lang = {
										"Hawaiian",         		  /** Hawaiian **/
										"Korean",                     /** Korean **/
										"French",                     /** French **/
										"Italian",                    /** Italian **/
										"Quiche (Guatemala)",         /** Quiche (Guatemala) **/
										"Irish",                      /** Irish **/
										"Swedish, Danish and Norwegian", /** Swedish, Danish and Norwegian **/
										"Icelandic",                  /** Icelandic **/
										"German",                     /** German **/
										"Arabic"	        	  ,	      /** Arabic **/
										"English",					  /** English **/
										"Swedish and Danish", 		 /** Swedish and Danish **/
										"Dutch and German",           /** Dutch and German **/
										"Zulu", 			          /** Zulu **/
										"Spanish",       	           /** Spanish **/
										"Swahili",                    /** Swahili **/
										"Maori",                      /** Maori **/
										"Japanese",                   /** Japanese **/
										"Kumusta",                    /** Kumusta **/
										"Lingala",                    /** Lingala **/
										"Turkish",                    /** Turkish **/
										"Burmese",                    /** Burmese **/
										"Hindi",                      /** Hindi **/
										"Mandarin",                   /** Mandarin **/
										"Aragonese",                  /** Aragonese **/
										"Farsi",                      /** Farsi **/
				                        "French and Romanian",        /** French and Romanian **/
				                        "Hausa",                      /** Hausa **/
				                        "Hebrew" 	             ,    /** Hebrew **/
				                        "Hungarian"      		 ,   /** Hungarian **/
				                        "Estonian"				 ,    /** Estonian **/
				                        "Greek"                  ,    /** Greek **/
				                        "Tamil"                         /** Tamil **/
									};
	
	
	
	/**
	 * Returns {greeting, language}, both taken from one random index in [0, hello.length).
	 */
	public static String[] getHello()
	{
		int randomInt= (int)(Math.random() * hello.length);
		return new String[]{hello[randomInt] , hello_lang[randomInt]};
	}
	
	public static String getHelloString(String name)
	{
		String hello[] = getHello();

		if (!"English".equals(hello[1]))
		{
			// The result carries HTML markup, so it needs a view that renders HTML. English
			// greetings get no note.
			return hello[0] + " " + name+"!" + " <small> (Now you know how to say " + "\"hello\" in " + hello[1] + ")</small>";
		}
		
		return hello[0] + " " + name+"!";
	}
	
	public static boolean isValidEMail(String mailId)
	{
		// This only checks for an '@' anywhere in the string. A null id throws
		// NullPointerException.
		return mailId.indexOf("@") > -1;
	}
	
	public static int executeProcess(String process)
	{
		try
		{
			// Standard output is discarded and the error stream is read before waiting, so a process
			// that writes much does not block on a full pipe.
			Process proc = new ProcessBuilder(process.trim().split("\\s+")).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					proc.getErrorStream()));
			String temp;
			String err = "";
			while((temp = br.readLine()) != null)
				err = err + temp;
			br.close();
			proc.waitFor();
			
			// Only exit value 1 counts as failure, and the error is logged only in that case.
			// Any other exit value returns 0.
			if(proc.exitValue() == 1)
			{
				log.error("Following error occured while executing the process:\n" + err);
				return 1;
			}
		}
		catch (Exception e)//catch the exception
		{
			log.error(e);
			return 1;
		}
		
		return 0;
	}
	
	public static int executeProcess(String process[])
	{
		try
		{
			Process proc = new ProcessBuilder(process).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			
			String temp;
			String err = "";
			
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			while((temp = br.readLine()) != null)
				err = err + temp;
			br.close();
			proc.waitFor();
				
			// Standard error is logged at info level on every run, whether the process succeeded
			// or not.
			log.info(err);
			
			if(proc.exitValue() == 1)
			{
				return 1;
			}
		}
		catch (Exception e)//catch the exception
		{
			log.error(e);
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Returns the started process: the caller reads its output, then waits for its exit value
	 * (waiting first would block a process whose output fills the pipe). Returns null if starting
	 * fails.
	 */
	public static Process runProcess(String process[])
	{
		Process proc=null;
		try
		{
			proc = Runtime.getRuntime().exec(process);
		}
		catch (Exception e)//catch the exception
		{
			log.error(e);
			return null;
		}
		return proc;
	}
	
	public synchronized static long getTimeZoneInMilliSecs(long timeInMillSeconds)
	{
		// "Z" gives the offset in effect at that instant, including daylight saving. For example
		// "+0530" gives sign '+', 5 hours and 30 minutes, so (5*60+30)*60*1000 = 19,800,000 ms.
		String timeZone=new SimpleDateFormat("Z").format(new Date(timeInMillSeconds));
		char sign = timeZone.charAt(0);
		
		int hours = Integer.parseInt(timeZone.substring(1, 3));
		int mins =  Integer.parseInt(timeZone.substring(3));

		int milliSecs = (hours * 60 + mins) * 60 * 1000;

		return (sign == '-') ? -milliSecs : milliSecs;
	}
	
	public synchronized static int findDaysDifference(Date firstDate, Date secondDate)
	{
		Calendar calendarForFirstDate = Calendar.getInstance();
		calendarForFirstDate.setTime(secondDate);
		Calendar calendarForSecondDate = Calendar.getInstance();
		calendarForSecondDate.setTime(firstDate);
		
		// Dates are compared by calendar day, so time of day does not count, and leap years count
		// 366 days. Argument order does not matter because of abs.
		int daysDifference = (int) java.time.temporal.ChronoUnit.DAYS.between(
				java.time.LocalDate.of(calendarForFirstDate.get(Calendar.YEAR), calendarForFirstDate.get(Calendar.MONTH) + 1, calendarForFirstDate.get(Calendar.DAY_OF_MONTH)),
				java.time.LocalDate.of(calendarForSecondDate.get(Calendar.YEAR), calendarForSecondDate.get(Calendar.MONTH) + 1, calendarForSecondDate.get(Calendar.DAY_OF_MONTH)));
		
		return Math.abs(daysDifference);
	}
	
	/**
	 * Scales the image's longer side to the matching reference side and keeps the aspect ratio, so
	 * 800x600 against 400x400 gives 400x300. Square images take the height branch. Returns null
	 * when the image is already smaller on that side, and 0x0 when reading fails.
	 */
	public static java.awt.Dimension getImageAspectDimension(File imageFile, java.awt.Dimension referenceDimension)
	{
		java.awt.Dimension imageAspectDimension = new java.awt.Dimension();
		
		try
		{
			BufferedImage image = ImageIO.read(imageFile);
			if(image == null)
			{
				// No reader knows the format
				return imageAspectDimension;
			}
			
			float w = image.getWidth();
			float h = image.getHeight();
			
			if(w > h)	// If width height ratio greater than 1, set the width to reference width and calculate height
			{
				if(w < referenceDimension.width)
				{
					//If image width lesser than required dimension, display image as is
					return null;
				}
				
				imageAspectDimension.width = referenceDimension.width;
				imageAspectDimension.height = (int)((double)h/(w/referenceDimension.width));
			}
			else
			{
				if(h < referenceDimension.height)
				{
					//If image height lesser than required dimension, display image as is
					return null;
				}
				
				imageAspectDimension.height = referenceDimension.height;
				imageAspectDimension.width = (int)((double)w/(h/referenceDimension.height));
			}
			
			// The caller's referenceDimension is overwritten with the image size when the image is
			// smaller than it on either side.
			if(w < referenceDimension.width || h < referenceDimension.height)
			{
				referenceDimension.height = (int)h;
				referenceDimension.width = (int)w;
			}
		}
		catch (IOException e)
		{
			log.error(e);
		}
		
		return imageAspectDimension;
	}
	
	public static String getFormattedTime(String formatString, long milliSeconds)
	{
		Date date = new Date(milliSeconds);
		Format format = new SimpleDateFormat(formatString);
		return format.format(date);
	}
	
	public static String getFormattedTimeInGMT(String formatString)
	{
		return getFormattedTimeInGMT(formatString, System.currentTimeMillis());
	}
	
	/**
	 * @param formatString  e.g. "MMM yyyy HH:mm:ss zzzz"
	 */
	public static String getFormattedTimeInGMT(String formatString, long milliSeconds)
	{
		// Subtracting the local offset shifts the instant so that formatting in the default zone
		// prints the GMT wall-clock time. For example, 10:00 at +0530 prints 04:30.
		return getFormattedTime(formatString, (milliSeconds - getTimeZoneInMilliSecs(milliSeconds)));
	}
	
	public static long getGMTTimeInMillis()
	{
		return getGMTTimeInMillis(System.currentTimeMillis());
	}
	
	public static long getGMTTimeInMillis(long milliSeconds)
	{
		// Same shift: the result is not a true epoch value, but one whose local rendering reads as
		// GMT.
		return (milliSeconds - getTimeZoneInMilliSecs(milliSeconds));
	}
	
	/**
	 * Returns ALREADY_RUNNING (true) or PROCEED (false). Any I/O or interrupt failure yields
	 * PROCEED.
	 */
	public static boolean isProcessRunning()
	{
		String OS;
		String OSType;

		/** Get Runtime object */
		Runtime runtime = Runtime.getRuntime();

		// OS is fixed, so the Win32 branch is always taken and the os.name property decides the
		// command.
		OS = WIN32;
		
		if(OS.equals(WIN32)) 
		{
		    try 
		    {
				/** Get operating system name */
		    	OSType = System.getProperty(OS_NAME_JAVA_PROPERTY);
		    	String cmdProcess = null;
		    	
		    	if(OSType.equals(WINDOWS_XP))
		    	{
		    		// In list format, tasklist prints one "Key: value" line per field, filtered to
		    		// windows with the given title.
		    		cmdProcess = "tasklist /fo list /fi \"WindowTitle eq BoxCloud\"";
				}
				else if(OS.equals(WINDOWS_NT) || OS.equals(WINDOWS_2000))
				{
					cmdProcess = "E:\\Extras\\Downloads\\tlist.exe";
				}
				if(cmdProcess == null)
				{
					// No process list command for this operating system
					return PROCEED;
				}
				
				Process process = null;

				String image = null, processID = null;
				int processCount = 0;
				
					
				process = runtime.exec(cmdProcess);
				String temp;
				int exitValue = 0;

				if(OSType.equals(WINDOWS_XP))
				{
					process.waitFor();
					exitValue = process.exitValue();
				}
				else if(OS.equals(WINDOWS_NT) || OS.equals(WINDOWS_2000))
				{
					Thread.sleep(1000);
				}
				
				if(exitValue == 0)
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
					while((temp = br.readLine()) != null)
					{
						temp = temp.trim();
						if(temp.equals(""))
							continue;
						if(OSType.equals(WINDOWS_XP))
						{
							if(temp.startsWith(IMAGE_NAME))
							{
								// Splitting on ':' keeps the text between the first and second
								// colon only.
								image = temp.split(":")[1].trim();
							}
							
							//Its not necessary that the PID comes after the Image Name.
							//Sometimes, it may happen that after one process' Image Name and PID
							//other process' non image name information is displayed. So,
							//it is a better idea to set the image and processID both at their levels.
							if(temp.startsWith(PID))
							{
								processID = temp.split(":")[1].trim();
								// Each PID line counts one matching process.
								processCount++;
							}
						}
						else if(OS.equals(WINDOWS_NT) || OS.equals(WINDOWS_2000))
						{
							if(temp.indexOf(BOXCLOUD_APPLICATION)!=-1)
							{
								String[] splittedTemp = temp.split(" ");
								if(splittedTemp.length>1)
								{
									image = splittedTemp[1].trim();
									processID = splittedTemp[0].trim();
									processCount++;
								}
							}
						}
					}
				}

				//Proceed only if one application is running aka itself
				if(processCount > 2)	//1 for itself, 1 for java pws
				{
					return ALREADY_RUNNING;//Already running	
				}
				
				return PROCEED;	//Proceed
		    }   
		    catch (IOException e) 
		    {
		    	log.error(e);
		    } 
		    catch (InterruptedException e) 
		    {
		    	log.error(e);
			}
		}
		
		return PROCEED;
	}
	
	/**
	* This method returns a list of tags corresponding to the string tags.
	*/
	public synchronized static List parseTags(String tags)
	{
		List tagsList = new ArrayList();

		// Messy code to determine whether the comma has enclosed by "" or not
		// Assume that if one comma is enclosed by any of ""s then other commas
		// are also enclosed.
		boolean isCommaSeperatedValues = false;
		// Only the first comma decides the mode. If a quote appears both before and after it, the
		// input is read as space-separated words with quoted groups; otherwise it is split on
		// commas. So 'a, b' gives ["a", " b"] (pieces are not trimmed), and '"x, y" z' gives ["x,
		// y", "z"].
		int tempIndex;
		if ((tempIndex = tags.indexOf(',')) != -1) {
			int startIndex = -1;
			int endIndex = -1;
			for (int i = tempIndex - 1; i >= 0; i--) {

				if (tags.charAt(i) == '\"') {
					startIndex = i;
					break;
				}
			}

			for (int j = tempIndex + 1; j < tags.length(); j++) {

				if (tags.charAt(j) == '\"') {
					endIndex = j;
					break;
				}
			}

			if (startIndex == -1 || endIndex == -1) {
				isCommaSeperatedValues = true;
			}
		}

		if (!isCommaSeperatedValues) {
			for (int i = 0; i < tags.length(); i++) {
				String temp = "";
				if (tags.charAt(i) != '\"') {
					while (i < tags.length() && tags.charAt(i) == ' ')
					{
						i++;
					}

					while (i < tags.length() && tags.charAt(i) != ' ')
					{
						if (tags.charAt(i) == '\"') {
							// Steps back so the for loop's i++ lands on the quote and the quoted
							// branch handles it, e.g. 'a"b"' gives ["a", "b"].
							i--;
							break;
						}
						temp += tags.charAt(i);
						i++;
					}

					tagsList.add(temp);
				} else {
					i++;

					while (i < tags.length())
					{
						// An unclosed quote runs to the end of the input.
						if (tags.charAt(i) == '\"') {
							break;
						}
						temp += tags.charAt(i);
						i++;
					}

					tagsList.add(temp);
				}
			}
		} else {
			tagsList.addAll((Collection) Arrays.asList(tags.split(",")));
		}

		// Blank entries from extra spaces or commas are dropped. The i-- rechecks the element that
		// shifted into the removed slot.
		for (int i = 0; i < tagsList.size(); i++) {
			if (((String) tagsList.get(i)).trim().equals("")) {
				tagsList.remove(i);
				i--;
			}
		}

		return tagsList;
	}
	
	/**
	 * This method constructs tags string from a list of tags
	 */
	public synchronized static String constructTags(List listTags)
	{
		String tags = new String();

		for (int i = 0; i < listTags.size(); i++) {
			String tag = listTags.get(i).toString();

			// Tags containing a space or comma are quoted so parseTags reads them back whole, e.g.
			// ["a", "b c"] gives 'a "b c"'.
			if (tag.indexOf(" ") == -1 && tag.indexOf(',') == -1) {
				tags = tags + " " + tag;
			} else {
				tags = tags + " \"" + tag + "\"";
			}
		}

		// Removes the leading space left by the first join. An empty list gives "".
		tags = tags.trim();
		return tags;
	}
	
	final static HashMap mapUnicode = new HashMap();

	static {
		// Keys are regular expressions for replaceAll, where "\\;" matches a literal semicolon.
		// Numeric character references become ASCII punctuation and tabs are removed. The keys
		// never overlap, so HashMap iteration order does not change the result.
		mapUnicode.put("&#8216\\;","'");
		mapUnicode.put("&#8217\\;","'");
		mapUnicode.put("&#8220\\;","\"");
		mapUnicode.put("&#8221\\;","\"");
		mapUnicode.put("&#8212\\;","--");
		mapUnicode.put("\t","");
	}

	public static String unTextilizeMsg(String str) 
	{
		Iterator iter = mapUnicode.keySet().iterator();

		while (iter.hasNext()) {
			String key = (String) iter.next();
			str = str.replaceAll(key, (String) mapUnicode.get(key));
		}

	    // The non-greedy match strips each tag separately, e.g. "a<b>c</b>" gives "ac".
	    return str.replaceAll("\\<.*?\\>", "");
	}
	
	public static String escapeXMLText(String textXML)
	{
		// '&' must be replaced first, or the '&' inside "&lt;" would itself become "&amp;lt;".
		// Only &, < and > are replaced.
		return textXML.replaceAll("&","&amp;").replaceAll("<","&lt;").replaceAll(">","&gt;");
	}
	
	public static String unescapeXMLText(String escapedTextXML)
	{
		// '&amp;' goes last, or an escaped "&amp;lt;" would come back as "<" instead of "&lt;".
		return escapedTextXML.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;","&");
	}
}
