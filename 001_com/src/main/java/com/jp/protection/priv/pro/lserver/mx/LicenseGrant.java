package com.jp.protection.priv.pro.lserver.mx;

import dev.entities.IdentityHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Licences piešķīrums - objekts, kurš satur licences identitāti un tai
 * piesaistītās lietotāju un lietotāju grupu identitātes
 * 
 */
public class LicenseGrant implements Serializable, IdentityHolder
{
 public static final long serialVersionUID = 1L;

 /**
  * Licence objekta unikālā identitāte
  */
 protected Object      fIdentity;

 /**
  * Licenču objektu lietotāju asociāciju identitātes
  */
 protected List        fUserIdentities  = new ArrayList();

 /**
  * Licenču objektu lietotāju grupu asociāciju identitātes
  */
 protected List        fUserGroupIdentities = new ArrayList();

 /**
  * Konstruktors
  * 
  * @param xLicId
  *         Licences identitāte
  */
 public LicenseGrant(int xLicId)
 {
   // Nodefinē un uzstāda licences identitāti
   fIdentity = new Integer(xLicId);
 }

 /**
  * Noklusētais bezparametru klases konstruktors
  */
 protected LicenseGrant()
 {
 }

 /**
  * Atgriež lietotāju grupu identitāšu kolekciju, kam atļauts darbs ar šo
  * licenci
  * 
  * @return Lietotāju grupu identitāšu kolekcija
  */
 public List getUserGroupIdentities()
 {
   return fUserGroupIdentities;
 }

 /**
  * Atgriež lietotāju identitāšu kolekciju, kam atļauts darbs ar šo licenci
  * 
  * @return Lietotāju identitāšu kolekcija
  */
 public List getUserIdentities()
 {
   return fUserIdentities;
 }

 /**
  * @see dev.entities.IdentityHolder#getIdentity()
  */
 public Object getIdentity()
 {
   // Atgriež licences identitāti
   return fIdentity;
 }

 /**
  * @see dev.entities.IdentityHolder#setIdentity(Object)
  */
 public void setIdentity(Object xIdentity)
 {
   // Darbs nav atbalstīts
   throw new IllegalArgumentException(errorMessage);
 }

 static
 {
   String srcErrMsg = "";

   // Atšifrē kļūdas paziņojumu, katru simbolu apstrādājot ar XOR
   char[] c = srcErrMsg.toCharArray();

   for (int i = 0; i < c.length; i++)
   {
     int key;
     switch (i % 5)
     {
       case 0:
         key = 34;
         break;
       case 1:
         key = 6;
         break;
       case 2:
         key = 37;
         break;
       case 3:
         key = 25;
         break;
       default:
         key = 46;
         break;
     }
     c[i] ^= key;
   }

   errorMessage = (new String(c)).intern();
 }

 /**
  * Kļūdas paziņojums
  */
 private static final String errorMessage;
}
