package com.zenvaria.app.icarplayer.net;

/**
 * Tells which request a response belongs to; it is passed back through HttpCallback.onFinish.
 */
public enum HttpType {
	GET_TRANSCCEIVER, GET_TYPEBYMUSIC, GET_MUSICONE, // 得到单曲
	GET_MUSICBYNAME, // 歌曲名称查询列表
	GET_MUSICBYSPECIAL,// 歌曲专辑查询
	GET_SPECIALBYNAME,// 歌曲专辑查询
	GET_VERSION, REGISTER, LOGIN, GET_COLUMLIST, // 获取栏目列表
	GET_SPECIALLIST, // 获取专辑列表
	SEARCH_MUSICBYSPECIAL, // 专辑名称推荐列表
	SEARCH_MUSICBYNAME, // 歌曲名称推荐列表
	GET_MODULE_STATE // 查询模块目录对应的状态
}
