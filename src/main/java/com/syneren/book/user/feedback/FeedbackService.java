package com.syneren.book.user.feedback;

import a.a.f_2;

import b.w;

import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;

import d.c.c_2;
import d.c.e;
import d.c.f;
import d.c.l;
import d.c.o;
import d.c.q;
import d.c.t;

import java.util.List;

@ApiService
public interface FeedbackService {
    @o(a = "/user/feedback/add")
    @e
    f_2<HttpResultBean<String>> commit(@c_2(a = "content") String content, @c_2(a = "contact") String contact, @c_2(a = "imgs") List<String> imgs);

    @o(a = "/system/uploadImg.do")
    @l
    f_2<HttpResultBean<String>> uploadImage(@q w.b_2 file);

    @f(a = "/user/feedback/list")
    f_2<HttpResultBean<List<FeedbackListBean>>> feedbackList(@t(a = "start") int start, @t(a = "size") int count);
}
