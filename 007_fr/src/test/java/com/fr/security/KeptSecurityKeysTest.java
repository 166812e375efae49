package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.InMemoryPlatformDB;
import com.fr.config.dao.DaoContext;
import com.fr.config.entity.Entity;
import com.fr.config.holder.Conf;
import com.fr.config.proxy.ProxyConfiguration;
import com.fr.security.encryption.storage.keys.LoadSeedSecurityKey;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.Test;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Cluster mode and the platform's security keys: the keys a start generates are kept in the platform
 * database, so a second reader of it (another member, or this one after a restart) has the token
 * key that signed a login token, the RSA pair a secret is encrypted under and the storage seed.
 */
class KeptSecurityKeysTest {

    @Test
    void keysAreReadBackTheSameFromThePlatformDatabase() throws Exception {
        DBContext db = InMemoryPlatformDB.start();
        try {
            ConfigContext.invalidate(SecurityConfig.class);
            forgetHeldSeeds();
            LoadSeedSecurityKey.getInstance().reset();
            new SecuritySeedsActivator().afterAllStart();
            String[] token = JwtUtils.createDefaultJWT("admin").split("\\.");
            String secret = SecurityToolbox.encrypt("pgpass");
            String seed = Base64.getEncoder().encodeToString(LoadSeedSecurityKey.getInstance().loadSeedFile());

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(stored("SecurityConfig.privateSHA256TokenKey").get(0).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            assertArrayEquals(mac.doFinal((token[0] + "." + token[1]).getBytes(StandardCharsets.UTF_8)), Base64.getUrlDecoder().decode(token[2]));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(stored("SecurityConfig.privateKey").get(0)))));
            assertEquals("pgpass", new String(rsa.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8));
            assertTrue(stored("SecurityConfig.fileSeeds").contains(seed));
        } finally {
            InMemoryPlatformDB.stop(db);
            ConfigContext.invalidate(SecurityConfig.class);
            LoadSeedSecurityKey.getInstance().reset();
        }
    }

    /**
     * A first start holds no seeds. One read from an earlier test's platform database stays held, as a value absent
     * from the store keeps the held one, and initFileSeeds would keep nothing in this database.
     */
    @SuppressWarnings("unchecked")
    private static void forgetHeldSeeds() throws Exception {
        Field field = SecurityConfig.class.getDeclaredField("fileSeeds");
        field.setAccessible(true);
        Conf<Map<String, String>> seeds = (Conf<Map<String, String>>) field.get(ProxyConfiguration.unwrap(SecurityConfig.getInstance()));
        String nameSpace = seeds.getNameSpace();
        seeds.reset();
        seeds.set(new HashMap<String, String>());
        seeds.setNameSpace(nameSpace);
    }

    private static List<String> stored(String key) {
        List<String> values = new ArrayList<String>();
        for (Entity entity : DaoContext.getEntityDao().find(key)) {
            values.add(entity.getValue());
        }
        return values;
    }
}
