/*
 * Computes the set of extra-property keys to attach to a user for this product type. When
 * DeployUtil reports the feature disabled, it returns an empty set. Otherwise it adds home,
 * dev-ops and CommonAuthService entry keys only for users that FDLUserProductType accepts. It then
 * adds independence, encryption and edit-lock keys from deployment-wide settings, regardless of
 * the user.
 */
package com.fr.decision.webservice.impl.user.builder;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.webservice.impl.key.FDLDevOpsKey;
import com.fr.decision.webservice.impl.key.FDLHomeEditLockKey;
import com.fr.decision.webservice.impl.key.FDLHomeEncryptKey;
import com.fr.decision.webservice.impl.key.FDLHomeIndependenceKey;
import com.fr.decision.webservice.impl.key.FDLHomeKey;
import com.fr.decision.webservice.impl.user.type.FDLUserProductType;
import com.fr.decision.webservice.impl.user.type.builder.UserProductTypeBuilder;
import com.fr.dp.auth.service.CommonAuthService;
import com.fr.dp.config.EditLockConfig;
import com.fr.dp.config.EncryptConfig;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.util.DeployUtil;

import java.util.HashSet;
import java.util.Set;

public class FDLUserProductTypeBuilder extends UserProductTypeBuilder {

   public static final FDLUserProductTypeBuilder KEY = new FDLUserProductTypeBuilder();

   public Set<ExtraPropertyKey> generateUserExtraProperties(User user) {
      if (DeployUtil.fdlDisabled()){
         return new HashSet<>();
      }
      Set<ExtraPropertyKey> ketSet = new HashSet<>();
      // Availability depends on admin status, the license seat limit, the no-limit flag and the
      // user's own extra properties; see FDLUserProductType.checkUserAvailable.
      if (FDLUserProductType.KEY.checkUserAvailable(user)){
         ketSet.add(new FDLHomeKey());
         ketSet.add(new FDLDevOpsKey());
         ketSet.addAll(DPServiceFactory.getService(CommonAuthService.class).getEntryKeys(user.getId()));
      }
      // These three checks ignore the user, so a user who fails availability can still receive
      // these keys.
      if (DeployUtil.isIndependence()) {
         ketSet.add(new FDLHomeIndependenceKey());
      }
      if (EncryptConfig.getInstance().isEncrypted()) {
         ketSet.add(new FDLHomeEncryptKey());
      }
      if(EditLockConfig.getInstance().isOpenEditLock()){
         ketSet.add(new FDLHomeEditLockKey());
      }
      return ketSet;
   }

   public int priority() {
      return 2;
   }

}
