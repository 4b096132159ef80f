/*
 * Recomputes the period's end date whenever the start date item changes and writes it into the end
 * date item, adding 364 or 365 days depending on whether the period crosses a 29th of February.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;

import net.oblabex.client.util.cc.CcDateItem;

class FinAnualidadChangeHandler implements ChangedHandler {

	final CcDateItem ini, fin;

	final LiquidacionAnualEtapaTitDS ds;
	
	FinAnualidadChangeHandler(LiquidacionAnualEtapaTitDS ds, CcDateItem item, CcDateItem item1){
		this.ds = ds;
		ini = item;
		fin = item1;
	}

	// Sets the end date to one year after the start date, minus one day,
	// adding an extra day when the period spans a 29th of February.
	@SuppressWarnings("deprecation")
	@Override
	public void onChanged(ChangedEvent event) {
		Date temp = ini.getValueAsDate();
		// 364 and 365 days expressed in milliseconds.
		long anhoNormal = 31449600000L;
		long anhoBiciesto = 31536000000L;
		
		int year = temp.getYear() + 1900;
		int nYear = year + 1;
		String month = (temp.getMonth() + 1) + "";
		String day = temp.getDate() + "";
		
		if(day.length()==1) day = "0" + day;
		
		// Month and zero-padded day joined as MMDD: 9 February gives 209, 15 March gives 315.
		int iMonth = Integer.parseInt(month + "" + day);
		
		Date date;
		if ((year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0){
			if(iMonth<=229)
				date = new Date(temp.getTime() + anhoBiciesto);
			else
				date = new Date(temp.getTime() + anhoNormal);
		}else if ((nYear % 4) == 0 && (nYear % 100) != 0 || (nYear % 400) == 0){
			// A 15 March start before a leap year gives 315, so 365 days are added and the period
			// ends on 14 March.
			if(iMonth>228)
				date = new Date(temp.getTime() + anhoBiciesto);
			else
				date = new Date(temp.getTime() + anhoNormal);
		}else{
			date = new Date(temp.getTime() + anhoNormal);
		}
		fin.setValue(date);
	}

}
