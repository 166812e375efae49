/*
 * Authenticates a username and password against named table data and supplies the user's roles as
 * authorities. authenticate calls loadUserByUsername, which asks UserConfig for the stored
 * password and RoleConfig for the roles. Both read rows through TDConfig.getContentByUsername,
 * which builds a data model from the table data, lets the subclass's getContentFromDB scan its
 * rows, then releases the model. The PasswordValidator compares the passwords. readXML and
 * writeXML keep the three settings as child nodes named UserConfig, RoleConfig and
 * PasswordValidator.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.TableData;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.NameTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DaoAuthenticationProvider extends AbstractAuthenticationProvider {

    private static final long serialVersionUID = -2564032298178563645L;

    /**
     * Required: loadUserByUsername throws when it is null, so authenticate fails for every user.
     */
    private UserConfig userConfig;

    /**
     * Optional: when null, users load with no role lookup and listAuthorities returns an empty
     * array.
     */
    private RoleConfig roleConfig;

    /**
     * readXML puts this default back when the read yields null, and writeXML leaves it out, so a
     * write followed by a read keeps the default.
     */
    private PasswordValidator passwordValidator = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;

    /**
     * 返回用户的配置信息
     *
     * @return 用户的配置信息
     */
    public UserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * 设置用户的配置信息
     *
     * @param userConfig 用户的配置信息
     */
    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    /**
     * 返回权限的配置信息
     *
     * @return 权限的配置信息
     */
    public RoleConfig getRoleConfig() {
        return roleConfig;
    }

    /**
     * 设置权限的配置信息
     *
     * @param roleConfig 权限的配置信息
     */
    public void setRoleConfig(RoleConfig roleConfig) {
        this.roleConfig = roleConfig;
    }

    public PasswordValidator getPasswordValidator() {
        return passwordValidator;
    }

    public void setPasswordValidator(PasswordValidator passwordValidator) {
        this.passwordValidator = passwordValidator;
    }

    /**
     * 返回用户类型
     *
     * @return 数据库用户
     */
    @Override
    public int uType() {

        return 0;
    }

    @Override
    public boolean authenticate(Authentication authentication) throws Exception {
        super.isRootManager(authentication);
        if (authentication == null) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Privilege_The_Authentication_Can_Not_Be_Null") + "."); // 验证对象不能为空
        }

        //这个函数只是建立一个新的Authentication, 并不会改变任何数据库的,
        //所以不需要线程同步的问题
        if (authentication.isAuthenticated()) {
            return true;
        }

        // Principal and credentials are both compared as strings.
        String username = authentication.getPrincipal().toString();
        String password = authentication.getCredentials().toString();

        //从数据库加载用户名和密码
        User user = this.loadUserByUsername(username);
        // An unknown user gets the same message key as a wrong password, so the caller cannot tell
        // which check failed.
        if (user == null) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Privilege_Invalid_User_Or_Password") + "."); //用户名或密码有误
        }

        // When the validator asks to ignore the username, it receives an empty string in its
        // place.
        String usernameForValidation = username;
        if(passwordValidator.shouldIgnoreUsername()){
            usernameForValidation = "";
        }
        // Arguments are the stored password, then the entered password, then the username for
        // validation.
        if (!passwordValidator.validatePassword(user.getPassword(), password, usernameForValidation)) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Privilege_Invalid_User_Or_Password") + "."); //用户名或密码有误
        }
        authentication.setAuthenticated(true);

        // ignore userDetails.isEnabled()

        authentication.setAuthorities(user.getAuthorities());

        return true;

    }

    /**
     * 是否需要细粒度权限. 有的权限提供商不支持细粒度的权限.
     *
     * @return 如果需要细粒度权限. 则返回true.
     */
    @Override
    public boolean isDetailAuthority() {
        return true;
    }

    /**
     * 列出当前权限提供商下所有的权限.
     * @return 返回该提供商的所有权限.
     */
    @Override
    public Authority[] listAuthorities() throws Exception {
        // Without a role config there are no roles to list, so an empty array is returned instead
        // of querying.
        if (roleConfig == null) {
            return new Authority[0];
        } else {
            return roleConfig.listAuthorities();
        }
    }

    /**
     * 根据用户名获取用户信息
     *
     * @param username 用户名
     * @return {@link User}
     */
    private User loadUserByUsername(String username) throws Exception {

        if (userConfig == null) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Engine_Report_Privilege_The_User_Config_Can_Not_Be_Null") + "."); // 用户配置信息不能为空
        }

        if (roleConfig == null) {
            FineLoggerFactory.getLogger().info("No username-rolename defined.");
        }
        try {
            // A null password means no matching row; a matching row whose password cell is null
            // yields "" from UserConfig, so that user still counts as found.
            String userPassword = userConfig.getPasswordByUsername(username);
            boolean userFound = userPassword != null;
            Authority[] authoritys = null;
            if (userFound) {
            	// Roles are read only for a found user, so a known user with a role config costs
            	// two table reads and an unknown user costs one.
            	if(roleConfig != null){
                    authoritys = roleConfig.getAuthoritiesByUsername(username);
            	}
            }

            return userFound ? new UserDetails(username, userPassword, authoritys) : null;
        } catch (Exception e) {
            throw e;
        }

    }

    @Override
    public void readXML(XMLableReader reader) {

        // Called for each child node; tags other than the three below are ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("UserConfig".equals(tagName)) {
                this.userConfig = (UserConfig) GeneralXMLTools.readXMLable(reader);

            } else if ("RoleConfig".equals(tagName)) {
                this.roleConfig = (RoleConfig) GeneralXMLTools.readXMLable(reader);

            } else if ("PasswordValidator".equals(tagName)) {
                this.passwordValidator = (PasswordValidator) GeneralXMLTools.readXMLable(reader);
                if(passwordValidator == null) {
                	passwordValidator = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Only settings that are set are written, matching the null handling in readXML.
        if (this.userConfig != null) {
            GeneralXMLTools.writeXMLable(writer, this.userConfig, "UserConfig");
        }
        if (this.roleConfig != null) {
            GeneralXMLTools.writeXMLable(writer, this.roleConfig, "RoleConfig");
        }
        if(this.passwordValidator != null && this.passwordValidator != PasswordValidator.EMPTY_PASSWORD_VALIDATOR) {
        	GeneralXMLTools.writeXMLable(writer, this.passwordValidator, "PasswordValidator");
        }
    }


    /**
     * Reads roles from the table: per user through getAuthoritiesByUsername, or every role through
     * listAuthorities.
     */
    public static class RoleConfig extends TDConfig {

        private static final long serialVersionUID = -3118897597761738397L;
		public static final String XML_TAG = "RoleConfig";

        public RoleConfig() {
            super();
            // Names the XML attribute, "role", under which TDConfig reads and writes the role
            // column.
            this.authenticationAttr = "role";
        }

        public RoleConfig(String tableDataName, String usernameField, String authenticationField) {
            super(tableDataName, usernameField, authenticationField);
            this.authenticationAttr = "role";
        }

        /**
         * Mode flag read by getContentFromDB. It is set by getAuthoritiesByUsername or
         * listAuthorities right before each query, and both hold this config's lock until the
         * query ends.
         */
        private boolean listall = false;

        //roles
        @Override
        public Object getContentFromDB(DataModel dm, String username) throws TableDataException {

            List roleList = new ArrayList();

            // Index 0 is the username column and index 1 the role column; a negative index means
            // the column was not found.
            int[] columnIndics = DataCoreUtils.getColumnIndics(dm, new String[]{this.usernameField, this.authenticationField});

            if (listall) {
                // In list-all mode, a missing role column gives an empty list.
                if(columnIndics[1]<0){
                    return roleList;
                }
            	// Collects every non-null role cell across all rows, adding one only if the list
            	// does not already contain it.
            	int rowCount = dm.getRowCount();
            	for (int i = 0; i < rowCount; i++) {
            		Object fieldData = dm.getValueAt(i, columnIndics[1]);
            		if(fieldData == null){
            			continue;
            		}
            		String roleName = fieldData.toString();
            		Authority authority = new Authority(roleName);
            		if (!roleList.contains(authority)) {
            			roleList.add(authority);
            		}
            	}
			} else {
            	// Per-user mode does not de-duplicate: for rows (alice, admin), (alice, editor),
            	// (bob, admin) and username "alice" it returns admin then editor, and two
            	// identical alice rows would give the same role twice.
            	int rowCount = dm.getRowCount();
            	for (int i = 0; i < rowCount; i++) {
            		
            		Object fieldData = dm.getValueAt(i, columnIndics[0]);
            		if(fieldData == null){
            			continue;
            		}
            		String dbUsername = fieldData.toString();
            		if (ComparatorUtils.equals(dbUsername, username)) {
            			Object roleData = dm.getValueAt(i, columnIndics[1]);
            			if (roleData != null) {
            				roleList.add(new Authority(roleData.toString()));
            			}
            		}
            	}
			}

            return roleList;
        }

        /**
         * The lock is needed because this method and listAuthorities share listall; without it,
         * one thread's query could run in the other thread's mode.
         */
        public synchronized Authority[] getAuthoritiesByUsername(String username)
                throws Exception {
            listall = false;
            List aList = (List) this.getContentByUsername(username);
            return (Authority[]) (aList.toArray(new Authority[aList.size()]));
        }

        public synchronized Authority[] listAuthorities() throws Exception {
            listall = true;

            // The null username is never read in list-all mode.
            List aList = (List) this.getContentByUsername(null);
            return (Authority[]) (aList.toArray(new Authority[aList.size()]));
        }

    }

    /**
     * Reads the stored password for a username; the XML attribute for the password column is
     * "password".
     */
    public static class UserConfig extends TDConfig {

        public static final String XML_TAG = "UserConfig";

        private static final long serialVersionUID = 1364310276408263120L;

        public UserConfig() {
            super();
            this.authenticationAttr = "password";
        }

        public UserConfig(String tableDataName, String usernameField, String authenticationField) {
            super(tableDataName, usernameField, authenticationField);
            this.authenticationAttr = "password";
        }

        @Override
        public Object getContentFromDB(DataModel dm, String username) throws TableDataException {

            // Stays null when no row matches, which loadUserByUsername reads as an unknown user.
            String password = null;

            int[] columnIndics = DataCoreUtils.getColumnIndics(dm, new String[]{this.usernameField, this.authenticationField});

            int rowCount = dm.getRowCount();
			// Only the first row whose username matches is used; the break skips later duplicates.
			for (int i = 0; i < rowCount; i++) {
                Object usernameData = dm.getValueAt(i, columnIndics[0]);
                if(usernameData == null || !ComparatorUtils.equals(usernameData.toString(), username)){
                    continue;
                }
				if (dm.getValueAt(i, columnIndics[1]) == null) {
                    password = "";
                } else {
                    password = dm.getValueAt(i, columnIndics[1]).toString();
                }
				break;
			}

            return password;
        }

        public String getPasswordByUsername(String username) throws Exception {
            return (String) this.getContentByUsername(username);
        }

    }


    /**
     * Holds the table data name and column settings shared by both configs. authenticationAttr is
     * set by each subclass constructor and chooses the XML attribute name for authenticationField.
     */
    private abstract static class TDConfig implements XMLable {

        public String tableDataName;
        public String usernameField;
        public String authenticationField;

        public String authenticationAttr;

        /**
         * 返回密码域名
         *
         * @return 密码域名
         */
        public String getAuthenticationField() {
            return authenticationField;
        }

        /**
         * 设置密码域名
         *
         * @param authenticationField 密码域名
         */
        public void setAuthenticationField(String authenticationField) {
            this.authenticationField = authenticationField;
        }

        public TDConfig() {
            super();
        }

        public TDConfig(String tableDataName, String usernameField, String authenticationField) {
            super();
            this.tableDataName = tableDataName;
            this.usernameField = usernameField;
            this.authenticationField = authenticationField;
        }

        public Object getContentByUsername(String username) throws Exception {
            // A blank table data name fails here, before any data model is created.
            if (StringUtils.isBlank(this.tableDataName)) {
                throw new Exception("The tabledata can not be null."); // 数据集不能空
            }
            TableData td = new NameTableData(this.tableDataName);
            DataModel dm = td.createDataModel(null);
            Object content;
            // The release in finally also runs when the row scan throws, and the scan's exception
            // then propagates.
            try {
                content = this.getContentFromDB(dm, username);
            } finally {
                // A failure to release is only logged, so content that was read is still returned.
                try {
                    dm.release();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            return content;
        }

        public abstract Object getContentFromDB(DataModel dm, String username) throws TableDataException;


        @Override
        public void readXML(XMLableReader reader) {

            // Attribute form: the same element carries tabledata, username and the subclass's
            // authentication attribute.
            if (reader.isAttr()) {
                this.tableDataName = reader.getAttrAsString("tabledata", null);
                this.usernameField = reader.getAttrAsString("username", null);
            }

            if (reader.isAttr()) {
                this.authenticationField = reader.getAttrAsString(authenticationAttr, null);
            }

            // Nested form: a UserConfigAttr or RoleConfigAttr child carries the same three
            // attributes; writeXML writes only the attribute form.
            if (reader.isChildNode()) {
                String tn = reader.getTagName();
                if (tn.equals("UserConfigAttr") || tn.equals("RoleConfigAttr")) {
                    this.tableDataName = reader.getAttrAsString("tabledata", null);
                    this.usernameField = reader.getAttrAsString("username", null);
                    this.authenticationField = reader.getAttrAsString(authenticationAttr, null);
                }
            }

        }

        @Override
        public void writeXML(XMLPrintWriter writer) {


            // Blank values are left out, and readXML then reads them back as null.
            if (StringUtils.isNotBlank(tableDataName)) {
                writer.attr("tabledata", tableDataName);
            }

            if (StringUtils.isNotBlank(usernameField)) {
                writer.attr("username", usernameField);
            }


            if (StringUtils.isNotBlank(authenticationField)) {
                writer.attr(authenticationAttr, authenticationField);
            }
        }


        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to Object.clone and makes the method public.
            return super.clone();
        }

    }


}
