// Stand-in for a receipt printer, a device that these machines lack. The JavaPOS loader creates it
// from jpos.xml, as it would a vendor's printer service. It reports the device state from the
// entry's props and writes what it prints to standard output.
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.imageio.ImageIO;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.services.POSPrinterService115;

public class ReceiptPrinterStandIn implements JposServiceInstanceFactory, InvocationHandler
{
	private JposEntry entry;
	// Output held back while a transaction is open, else null.
	private StringBuilder held;

	public JposServiceInstance createInstance(String logicalName, JposEntry entry)
	{
		ReceiptPrinterStandIn service = new ReceiptPrinterStandIn();
		service.entry = entry;
		return (JposServiceInstance)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{POSPrinterService115.class, JposServiceInstance.class}, service);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws JposException
	{
		String name = method.getName();
		switch(name){
		case "getDeviceServiceVersion":
			return 1015000;
		case "open": case "claim": case "setDeviceEnabled": case "setRecLetterQuality":
		case "release": case "close": case "deleteInstance":
			return null;
		case "setBitmap":
			// The program names a Windows path, so a backslash separates folders.
			try{
				if(ImageIO.read(new File(((String)args[2]).replace('\\', File.separatorChar))) != null)
					return null;
			}catch(IOException e){
			}
			throw new JposException(JposConst.JPOS_E_NOEXIST, "No bitmap in " + args[2]);
		case "transactionPrint":
			if(held != null){
				String text = held.toString();
				held = null;
				write(text);
			}
			if((Integer)args[1] == POSPrinterConst.PTR_TP_TRANSACTION)
				held = new StringBuilder();
			return null;
		case "printNormal":
			write(((String)args[1]).replace("\033", "ESC"));
			return null;
		case "printBarCode":
			write("[bar code, symbology " + args[2] + ": " + args[1] + "]\n");
			return null;
		}
		if(name.startsWith("get") && entry.hasPropertyWithName(name.substring(3)))
			return entry.getPropertyValue(name.substring(3));
		throw new JposException(JposConst.JPOS_E_ILLEGAL, name + " is not supported by the stand-in");
	}

	private void write(String text)
	{
		if(held != null)
			held.append(text);
		else{
			System.out.print(text);
			System.out.flush();
		}
	}
}
