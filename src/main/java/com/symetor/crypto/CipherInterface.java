/*
 * Declares the operations a cryptographic device offers to Java callers: sessions, device queries,
 * digests, MACs, symmetric ciphers, RSA and SM2 key handling, and random data. A caller gets a
 * DeviceHandle from openSession, passes it to every other method, and ends with closeSession.
 * Streamed work runs through opaque context objects: each init method returns a MacCtx, HashCtx,
 * SymCtx or SM3Ctx, and the matching update and final methods take that object back. Algorithm,
 * mode and padding choices travel as the int codes declared here, and every method reports
 * problems by throwing CryptoException.
 */
package com.symetor.crypto;

public interface CipherInterface {

	/** Digest algorithms, for digest, digestInit, rsaSign, rsaVerify, sm2Sign and sm2Verify. */
	public static final int MD5 = 1;
	public static final int SHA1 = 2;
	public static final int SHA256 = 3;
	public static final int SHA384 = 4;
	public static final int SHA512 = 5;
	public static final int SM3 = 6;

	/** Symmetric algorithms, for the mac, key and symmetric cipher methods. */
	public static final int SM4 = 11;
	public static final int AES = 12;
	public static final int DES = 13;
	public static final int DES3 = 14;
	public static final int IDEA = 15;

	/** Modes of the symmetric ciphers. */
	public static final int ECB = 21;
	public static final int CBC = 22;

	/** Padding of symmetricInit. */
	public static final int NO_PADDING = 31;
	public static final int PKCS7_PADDING = 32;

	/**
	 * deviceMode and log are plain ints, and no codes for them are declared here.
	 */
	public DeviceHandle openSession(String devicePath, int deviceMode, int log) throws CryptoException;
	
	public void closeSession(DeviceHandle handle) throws CryptoException;
	
	public DeviceAlgorithm getDeviceAlgorithm(DeviceHandle handle) throws CryptoException;
	
	public DeviceInfo getDeviceInfo(DeviceHandle handle) throws CryptoException;
	
	/**
	 * mac works on one whole input; macInit, macUpdate and macFinal split the same work across
	 * calls that share one MacCtx, and macFinal returns the bytes.
	 */
	public byte[] mac(DeviceHandle handle, int alg, byte[] key, byte[] input, byte[] iv) throws CryptoException;
	
	public MacCtx macInit(DeviceHandle handle, int alg, byte[] key, byte[] iv) throws CryptoException;	
	
	public void macUpdate(DeviceHandle handle, MacCtx ctx, byte[] input) throws CryptoException; 
	
	public byte[] macFinal(DeviceHandle handle, MacCtx ctx) throws CryptoException;
	
	public void importSM2Key(
			DeviceHandle handle, 
			int keyIndex, 
			SM2PublicKey publicKey, 
			SM2PrivateKey privateKey) throws CryptoException;
	
	public void importSymmetricKey(DeviceHandle handle, int index, byte[] key, int type) throws CryptoException;
	
	public byte[] generateTrueRandData(DeviceHandle handle, int length) throws CryptoException;
	
	public byte[] getServerversion(DeviceHandle handle) throws CryptoException;
	
	/**
	 * The returned RSAKeyPair already exposes both keys through its own getters; getRSAPublicKey
	 * and getPrivateKey also take the pair and return a key.
	 */
	public RSAKeyPair generateRSAKey(
			DeviceHandle handle, 
			int bits) throws CryptoException;
	
	public RSAPublicKey getRSAPublicKey(
			DeviceHandle handle, 
			RSAKeyPair keyPair) throws CryptoException;
	
	public RSAPrivateKey getPrivateKey(
			DeviceHandle handle, 
			RSAKeyPair keyPair) throws CryptoException;
	
	/**
	 * Each RSA operation takes the key size in bits as a separate argument, even though
	 * RSAPublicKey and RSAPrivateKey also store a bits value.
	 */
	public byte[] rsaPublicKeyEncrypt(
			DeviceHandle handle, 
			int bits,
			RSAPublicKey publicKey, 
			byte[] data) throws CryptoException;
	
	public byte[] rsaPrivateKeyDecrypt(
			DeviceHandle handle, 
			int bits,
			RSAPrivateKey privateKey, 
			byte[] data) throws CryptoException;
	
	public byte[] rsaPrivateKeyEncrypt(
			DeviceHandle handle, 
			int bits, 
			RSAPrivateKey privateKey, 
			byte[] data) throws CryptoException;
	
	public byte[] rsaPublicKeyDecrypt(
			DeviceHandle handle, 
			int bits,
			RSAPublicKey publicKey, 
			byte[] data) throws CryptoException;
	
	public byte[] rsaPrivateRaw(DeviceHandle handle, 
			int bits, 
			RSAPrivateKey privateKey, 
			byte[] data) throws CryptoException;
	
	public byte[] rsaPublicRaw(DeviceHandle handle, 
			int bits, 
			RSAPublicKey publicKey, 
			byte[] data) throws CryptoException;
	
	/**
	 * alg takes one of the digest codes 1 to 6, and rsaVerify reports its result as a boolean.
	 */
	public byte[] rsaSign(DeviceHandle handle, 
			int bits, 
			int alg, 
			RSAPrivateKey privateKey,
			byte[] data) throws CryptoException;
	
	public boolean rsaVerify(
			DeviceHandle handle, 
			int bits, 
			int alg, 
			RSAPublicKey publicKey, 
			byte[] data, 
			byte[] signature) throws CryptoException;
	
	/**
	 * digest hashes one buffer; digestInit, digestUpdate and digestFinal spread the same work over
	 * a shared HashCtx, and only digestFinal returns bytes.
	 */
	public byte[] digest(
			DeviceHandle handle, 
			int alg, 
			byte[] indata) throws CryptoException;
	
	public HashCtx digestInit(DeviceHandle handle, int alg) throws CryptoException;
	
	public void digestUpdate(DeviceHandle handle, HashCtx ctx, byte[] data) throws CryptoException;
	
	public byte[] digestFinal(DeviceHandle handle, HashCtx ctx) throws CryptoException;
	
	public byte[] generateSymmetricKey(
			DeviceHandle handle, 
			int id, 
			int alg, 
			int t) throws CryptoException;
	
	/**
	 * symEncrypt and symDerypt take alg from 11 to 15 and mode ECB or CBC, but unlike
	 * symmetricInit they take no padding code.
	 */
	public byte[] symEncrypt(
			DeviceHandle handle, 
			int alg, 
			int mode, 
			int id, 
			byte[] key, 
			byte[] iv, 
			byte[] data) throws CryptoException;
	
	public byte[] symDerypt(
			DeviceHandle handle, 
			int alg, 
			int mode, 
			int id, 
			byte[] key, 
			byte[] iv, 
			byte[] data) throws CryptoException;
	
	/**
	 * padding takes NO_PADDING or PKCS7_PADDING; the returned SymCtx goes to symmetricUpdate and
	 * to symmetricFinal, and both of those take data and return bytes.
	 */
	public SymCtx symmetricInit(DeviceHandle handle, 
			int alg, 
			int mode, 
			int padLen, 
			int padding,
			byte[] key, 
			byte[] iv) throws CryptoException;
	
	public byte[] symmetricUpdate(
			DeviceHandle handle, 
			SymCtx ctx, 
			byte[] data) throws CryptoException;
	
	public byte[] symmetricFinal(DeviceHandle handle, SymCtx ctx, byte[] data) throws CryptoException;
	
	public SM2KeyPair generateSM2Key(DeviceHandle handle) throws CryptoException;
	
	public SM2PublicKey getSM2PublicKey(
			DeviceHandle handle, 
			SM2KeyPair keyPair) throws CryptoException;
	
	public SM2PrivateKey getSM2PrivateKey(
			DeviceHandle handle, 
			SM2KeyPair keyPair) throws CryptoException;
	
	/**
	 * Returns the three-part SM2Cipher that sm2PrivateKeyDecrypt takes back.
	 */
	public SM2Cipher sm2PublicKeyEncrypt(
			DeviceHandle handle, 
			int index, 
			SM2PublicKey publicKey, 
			byte[] data) throws CryptoException;
	
	public byte[] sm2PrivateKeyDecrypt(
			DeviceHandle handle, 
			int index, 
			SM2PrivateKey privateKey, 
			SM2Cipher cipher) throws CryptoException;
	
	/**
	 * Returns an SM2Sign holding two byte arrays, which sm2Verify takes together with the data and
	 * reports on as a boolean.
	 */
	public SM2Sign sm2Sign(
			DeviceHandle handle, 
			int index, 
			int alg, 
			SM2PrivateKey privateKey, 
			byte[] data) throws CryptoException;
	
	public boolean sm2Verify(
			DeviceHandle handle, 
			int index, 
			int alg, 
			SM2PublicKey publicKey, 
			byte[] data, 
			SM2Sign signature) throws CryptoException;
	
	/**
	 * The ID string comes with its length as a separate int, together with an SM2PublicKey; the
	 * SM3Ctx returned here goes to sm3Update and sm3Final.
	 */
	public SM3Ctx sm3Init(DeviceHandle handle, 
			int saveptIndex,
			byte[] IDStr,
			int IDStrLen,
			int SM3Type,
			SM2PublicKey sm2PublicKey) throws CryptoException;
	
	public void sm3Update(
			DeviceHandle handle,
			SM3Ctx ctx, 
			byte[] data) throws CryptoException;
	
	public byte[] sm3Final(
			DeviceHandle handle,
			SM3Ctx ctx) throws CryptoException;
	
	/**
	 * The export methods return only public keys by index, while importRSAKey and importSM2Key
	 * take both halves of a pair.
	 */
	public RSAPublicKey exportRSAPublicKey(DeviceHandle handle, int index) throws CryptoException;
	
	public SM2PublicKey exportSM2PublicKey(DeviceHandle handle, int index) throws CryptoException;
	
	public void importRSAKey(DeviceHandle handle, int index,RSAPublicKey nakedRSAPublicKey, RSAPrivateKey nakedRSAPrivateKey) throws CryptoException;

}
