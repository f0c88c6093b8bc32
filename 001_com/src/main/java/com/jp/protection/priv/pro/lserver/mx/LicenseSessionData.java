package com.jp.protection.priv.pro.lserver.mx;

import com.jp.protection.pub.pro.lserver.LicenseData;

import dev.Logger;
import dev.gui.actions.BasicAction;

import java.io.Serializable;
import java.util.Map;

/**
 * Objekts, kurš satur licences pielietojuma sesijas raksturojošus datus.
 * 
 */
public class LicenseSessionData implements Serializable
{
 public static final long serialVersionUID = 1L;

 static final Logger   logger           = new Logger(LicenseSessionData.class);

 /**
  * Objektu skaits
  */
 public static int     instanceCount    = 0;

 /**
  * Vai licence ir pastāvīga?
  */
 protected boolean     fPersistent      = false;

 /**
  * Licences grants
  */
 protected LicenseData fLicenseData;

 /**
  * Vai licences darbība ir jāaptur
  */
 protected boolean     fLicenseRevoke   = false;

 /**
  * Licences aktīvo lietotāju skaits šajā sesijā
  */
 protected int         fUseCount       = 0;

 /**
  * Pielietojuma jānosaka un/vai jāaprēķina licences darbībai nepieciešamie
  * parametri, kas nav satverti standarta konstruktoru atzarojumā
  */
 protected Map         fAttributes;

 /**
  * Sesijas identifikācijas simbols
  */
 protected String      fSessionID;

 static
 {
   // Atšifrē simbolu virkni, katru simbolu apstrādājot ar XOR, un nodod to
   // objektam logger
   char[] c = "".toCharArray();

   for (int i = 0; i < c.length; i++)
   {
     int key;
     switch (i % 5)
     {
       case 0:
         key = 80;
         break;
       case 1:
         key = 68;
         break;
       case 2:
         key = 55;
         break;
       case 3:
         key = 49;
         break;
       default:
         key = 12;
         break;
     }
     c[i] ^= key;
   }

   logger.register((new String(c)).intern());
 }

 /**
  * Noklusētais konstruktors
  */
 public LicenseSessionData()
 {
 }

 /**
  * Piesaka sākumdatus konstruktoram
  * 
  * @param xPersistent
  *         Vai licences pielietojuma sesija ir pastāvīga?
  * @param xLicenseData
  *         Licences grants
  * @param xLicenseRevoke
  *         Vai licences darbība ir jāaptur?
  * @param xUseCount
  *         Licences aktīvo lietotāju skaits šajā sesijā. Vērtību jau uzskata
  *         par līdzsvarotu un neapstrādā
  * @param xAttributes
  *         Pielietojuma var noteikt un/vai var aprēķināt papildus sesijas
  *         atribūtus un tos noguldīt šajā kolekcijā
  * @param xSessionID
  *         Sesijas identifikācijas simbols
  */
 public LicenseSessionData(boolean xPersistent, LicenseData xLicenseData,
       boolean xLicenseRevoke, int xUseCount, Map xAttributes, String xSessionID)
 {
   // Uzstāda licences pastāvīgumu
   fPersistent = xPersistent;

   // Uzstāda licences grantu
   fLicenseData = xLicenseData;

   // Uzstāda statusu par licences darbības apturēšanui
   fLicenseRevoke = xLicenseRevoke;

   // Uzstāda lietotāju skaitu sesijā
   fUseCount = xUseCount;

   // Uzstāda licences specifiskos atribūtus un vērtības
   fAttributes = xAttributes;

   // Uzstāda sesijas identifikācijas simbolu
   fSessionID = xSessionID;

   if (BasicAction.trackingEnabled == true)
   {
     instanceCount++;
   }
 }

 /**
  * Uzstāda saglabājamā objekta parametrus
  * 
  * @param xTarget
  *         Objekts, kurā pārnes šī objekta datus
  */
 public void update(LicenseSessionData xTarget)
 {
   // Transportē pastāvības statusu
   xTarget.fPersistent = fPersistent;

   // Transportē licences granta kopiju
   xTarget.fLicenseData = (LicenseData) fLicenseData.clone();

   // Transportē nepieciešamību apturēt licences darbību
   xTarget.fLicenseRevoke = fLicenseRevoke;

   // Transportē licences aktīvo lietotāju skaitu
   xTarget.fUseCount = fUseCount;

   xTarget.fAttributes.clear();

   // Transportē licences specifiskos atribūtus un vērtības
   xTarget.fAttributes.putAll(fAttributes);

   // Transportē sesijas identifikācijas simbolu
   xTarget.fSessionID = fSessionID;
 }

 /**
  * Atgriež licences specifiskos atribūtus un vērtības
  * 
  * @return Aprēķinamo specifisko atribūtu un to vērtību kolekcija
  */
 public Map getAttributes()
 {
   return fAttributes;
 }

 /**
  * Atgriež licences grantu
  * 
  * @return Licences grants
  */
 public LicenseData getLicenseData()
 {
   return fLicenseData;
 }

 /**
  * Vai ir uzdots licences darbību apturēt?
  * 
  * @return true - licence ir apturama, false - citādi
  */
 public boolean isLicenseRevoke()
 {
   return fLicenseRevoke;
 }

 /**
  * Vai licences pielietojuma sesija ir pastāvīga?
  * 
  * @return Vai pastāvīga
  */
 public boolean isPersistent()
 {
   return fPersistent;
 }

 /**
  * Atgriež sesijas identifikācijas simbolu
  * 
  * @return Sesijas identifikācijas simbols
  */
 public String getSessionID()
 {
   return fSessionID;
 }

 /**
  * Atgriež licences aktīvo lietotāju skaitu šajā sesijā
  * 
  * @return Aktīvo lietotāju skaits
  */
 public int getUseCount()
 {
   return fUseCount;
 }

 /**
  * @see java.lang.Object#toString()
  */
 @Override
 public String toString()
 {
   return logger.format(this);
 }
}
