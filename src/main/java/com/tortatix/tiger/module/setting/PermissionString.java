package com.tortatix.tiger.module.setting;

/**
 * Holds the built-in JSON that PermissionActivity parses into its permission rows. It is a Result
 * envelope with code, msg, and a result.content array of three entries, each with a name, a desc
 * and an open flag.
 */
class PermissionString {

    /**
     * The entries run camera, storage, contacts to match mPermissionNames by index. Every open
     * value starts as false and is shown only until GetPermissionTask replaces it on resume.
     */
    static final String PERMISSION_LIST =
            "{\n" +
                    "  \"code\": 0,\n" +
                    "  \"msg\": \"ok:}\",\n" +
                    "  \"result\": {\n" +
                    "    \"content\": [\n" +
                    "      {\n" +
                    "        \"name\": \"允许示例游戏APP访问相机权限\",\n" +
                    "        \"desc\": \"用于游戏扫码登录，拍照更换头像、拍照发帖等\",\n" +
                    "        \"open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"name\": \"允许示例游戏APP访问存储权限\",\n" +
                    "        \"desc\": \"用于更换头像及发帖时上传图片的读取、保存图片及文件等\",\n" +
                    "        \"open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"name\": \"允许示例游戏APP访问通讯录权限\",\n" +
                    "        \"desc\": \"用于通过通讯录添加示例平台好友\",\n" +
                    "        \"open\": false\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  }\n" +
                    "}";
}
